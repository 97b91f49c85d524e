/*
 * Requests a verification-code image and key from the server and hands them to the listener.
 * buildRequest posts fixed image settings. onPostExecute reads errno and the Base64 text from the
 * response map and decodes the text into a ByteBuffer. It then parses a short status followed by
 * two length-prefixed blocks: first the image, then the key. It uses the callback held by
 * RequestTask rather than a field of its own.
 */
package com.mirevo.date.task;

import android.graphics.BitmapFactory;

import com.mirevo.date.callback.MapListener;
import com.mirevo.date.util.Base64;
import com.mirevo.date.util.Base64Helper;
import com.mirevo.date.util.HttpClientHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class FetchVerifyCodeTask extends RequestTask {
	
	private String verifyCodeUrl = "http://passport.site.example/securecode/securecode.php";

	public FetchVerifyCodeTask(MapListener callback) {
		super(callback);
	}

	@Override
	protected final Map doInBackground(Object... params) {
		return super.doInBackground(params);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final void onPostExecute(Object result) {
		if (callback != null){
			super.onPostExecute(callback);
			
			Map m = (Map) result;
			String res = (String) m.get("errno");
			String contentBase64 = (String) m.get("contentBase64");
			
			Map rtn = new HashMap();
			rtn.put("name", "FetchVerifyCodeTask");

			// The transport errno is parsed as an int and narrowed to short; a null or non-numeric
			// value throws NumberFormatException here.
			short errno = (short) Integer.parseInt(res);
			if (errno != 0){
				rtn.put("errno", res);
				rtn.put("Content", contentBase64);
			} else {
				ByteBuffer content = null;
				
				try{
					// Tries the platform decoder through Base64Helper; any exception, such as the
					// class failing to load, falls back to the bundled Base64.
					Base64Helper.loadClass("android.util.Base64");
					content = ByteBuffer.wrap(Base64Helper.decode(contentBase64));
				}catch(Exception e){
					content = ByteBuffer.wrap(Base64.decode(contentBase64));
				}
				
				// ByteBuffer reads big-endian by default, so the leading bytes 00 00 give status
				// 0.
				errno = content.getShort();
				if (errno != 0){
					rtn.put("errno", res);
					rtn.put("Content", "server process result is error!");
				}else{
					rtn.put("errno", res);
					
					int len = 0;
					//图片：2字节长度后跟图片数据
					len = content.getShort();
					// Lengths are signed shorts, so a prefix of 0x8000 or more reads as negative
					// and the block is skipped; the capacity check bounds the allocation.
					if (len > 0 && len < content.capacity()) {
						byte[] bt = new byte[len];
						content.get(bt);
						rtn.put("image", BitmapFactory.decodeByteArray(bt, 0, len));
					}
					//key：2字节长度后跟key数据
					len = content.getShort();
					if (len > 0 && len < content.capacity()) {
						byte[] bt = new byte[len];
						content.get(bt);
						// The key is wrapped, not decoded, so the listener receives the raw bytes.
						rtn.put("key", ByteBuffer.wrap(bt));
					}
					
					callback.accept(rtn);
				}
			}
		}
	}

	@Override
	protected final Map buildRequest(Object... params) {
		HttpClientHelper httpClientHelper = new HttpClientHelper();
		httpClientHelper.addParam("f", "1");
		// Asks for a 160 by 45 JPEG image; f and length are passed as given.
		httpClientHelper.addParam("width", new Integer(160).toString());
		httpClientHelper.addParam("height", new Integer(45).toString());
		httpClientHelper.addParam("imgtype", "JPEG");
		httpClientHelper.addParam("length", new Integer(4).toString());
		return httpClientHelper.sendPost(this.verifyCodeUrl);
	}
}
