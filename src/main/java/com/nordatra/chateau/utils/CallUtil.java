/*
 * Opens the phone dialer with a number filled in, or shows a short toast when the number is null,
 * empty or a single space.
 */
package com.nordatra.chateau.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class CallUtil {

    public static void call(Activity activity,String tel){
        if( Formats.isEmptyStr(tel)){
            Toast.makeText(activity,"暂未提供号码",Toast.LENGTH_SHORT).show();
        }else{
            Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel));
            // NEW_TASK lets the dial intent start as its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
