/*
 * Reads and writes a base server address kept in a hidden file in a fixed folder on external
 * storage. The file name ends with an authen flag plus "address". The String constructor supplies
 * the flag at once, while the Context constructor leaves the path incomplete and the flag is read
 * later from the app's manifest meta-data. A missing file is created empty before any read or
 * write.
 */
package com.zenreren.talk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class HostReadUtil
  {
    private String addressPath;
    
    private String authenFlag;
    
    private final String AUTHEN_FLAG = "authenFlag";
    private final String FILE_NAME_SUFFIX = "address";
    
    private Context context;
    
    public HostReadUtil(Context context)
    {
    	 // The path ends with "." here; initAppInfo completes it on first use.
    	 addressPath = Environment.getExternalStorageDirectory()
             + File.separator + "zenreren" + File.separator +".authen" + File.separator +".";
        this.context = context;
    }
    
    /**
     * No Context is kept here; because the path is already complete, initAppInfo, which needs a
     * Context, is never called.
     */
    public HostReadUtil(String str) 
    {
    	addressPath = Environment.getExternalStorageDirectory()
                + File.separator + "zenreren" + File.separator +".authen" + File.separator +".";
    	authenFlag = str;
    	addressPath += authenFlag + FILE_NAME_SUFFIX;
    }
    
    /**
     * 初始化应用信息
     * @throws NameNotFoundException
     */
    private void initAppInfo() throws NameNotFoundException {
    	PackageManager packageManager = context.getPackageManager();
    	ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    	// Bundle.getString returns null for a missing key, which would give a file named
    	// ".nulladdress".
    	authenFlag = appInfo.metaData.getString(AUTHEN_FLAG);
    	// Appended only after the lookup succeeds, so a failed lookup is retried on the next call.
    	addressPath += authenFlag + FILE_NAME_SUFFIX;
    	Log.i("System.out.talkdev", "addressPath:" + addressPath);
    }

    public String getBaseAddress()
    {
        String address = null;
        try {
        	// 读取文件名为第一次进入被赋值，如果没有赋值，说明是没有初始化ApplicationInfo，这时进行初始化
        	if(!addressPath.endsWith(FILE_NAME_SUFFIX)) {
        		initAppInfo();
        	}
        	Log.i("System.out.talkdev", "readFile(getAddressFile(addressPath)):" + readFile(getAddressFile(addressPath)));
        	address = readFile(getAddressFile(addressPath));
        } catch (Exception e) {
        	// Any exception is logged and turns into a null result.
        	Log.e("System.out.talkdev", "getBaseAddress failed: " + addressPath, e);
        }
        return address;
    }

    private String readFile(File file) throws IOException
    {
        FileInputStream fis = new FileInputStream(file);
        // Reads the whole file in one read sized by available(); the bytes decode with the
        // platform default charset.
        byte[] bs = new byte[fis.available()];
        fis.read(bs);
        fis.close();
        return new String(bs);
    }
    
    
    public void writeAddress(String address) throws IOException, NameNotFoundException {
    	// 读取文件名为第一次进入被赋值，如果没有赋值，说明是没有初始化ApplicationInfo，这时进行初始化
    	if(!addressPath.endsWith(FILE_NAME_SUFFIX)) {
    		initAppInfo();
    	}
    	
    	Log.i("System.out.talkdev", "writeAddress方法被调用");
    	writeFile(getAddressFile(addressPath), address);
	}
    
    /**
	 * 写地址文件
	 * @param file
	 * @param str
	 * @throws IOException
	 *             创建文件的IO异常,与写文件可能抛出的异常
	 */
	private void writeFile(File file, String str) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(str.getBytes());
		fos.flush();
		fos.close();
	}
	
	private File getAddressFile(String str) throws IOException {
		File file = new File(str);
		if(file.exists() == false) {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		return file;
	}

}
