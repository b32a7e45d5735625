/*
 * Writes the base address through HostReadUtil after creating the zenreren/.authen directory under
 * external storage; getBaseAddress is inherited from HostReadUtil. Any failure from writeAddress
 * propagates to the caller.
 */
package com.zenreren.cpbase.authentication.base;

import android.content.Context;
import android.os.Environment;

import com.zenreren.talk.util.HostReadUtil;

import java.io.File;

/** The platform base address, kept in the shared address file that every module reads. */
public class AddressOperater extends HostReadUtil {

    public AddressOperater(Context context) {
        super(context);
    }

    public void setBaseAddress(String address) throws Exception {
        new File(Environment.getExternalStorageDirectory(), "zenreren/.authen").mkdirs();
        writeAddress(address);
    }
}
