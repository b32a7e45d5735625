package com.ixlefen.util.bitmap;

import java.io.File;

/**
 * @类描述: 压缩监听器
 */
public interface OnCompressListener {
    /**
     * Fired when the compression is started, override to handle in your own code
     */
    void onStart();

    /**
     * Fired when a compression returns successfully, override to handle in your own code
     */
    void onSuccess(File file);
    
    /**
     * Fired when compression fails, with the error that stopped it.
     */
    void onError(Throwable e);
}
