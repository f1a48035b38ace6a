/*
 * WebSocket client that forwards each non-empty text message to the main activity's handler. A
 * connection that closes before it ever opened is reported to the socket service's handler. The
 * static isConnSuccess flag links onOpen and onClose: it is set on open and cleared on every
 * close.
 */
package com.obteVo;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selsator.android.activity.MainActivity;
import com.selsator.service.WebSocketService;
import com.util.Lg;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class ExampleClient extends WebSocketClient {
		
	
	public ExampleClient(URI serverUri, Draft draft) {
		super(serverUri, draft);
	}
	public static boolean isConnSuccess;
	public ExampleClient(URI serverURI) {
		super(serverURI);
	}

	@Override
	public void onOpen(ServerHandshake handshakedata) {
		isConnSuccess = true;
		Log.e("log", "-------opened connection");
		
	}
	
	@Override
	public void onMessage(String message) {
		Log.e("log", "----received: " + message );
		if(!TextUtils.isEmpty(message)){
			Message msg = new Message();
			msg.obj = message;
			// Receivers tell this message apart by what = 10, with the raw text in obj.
			msg.what = 10;
			
			if (MainActivity.handler != null) {
				MainActivity.handler.sendMessage(msg);
			} else {
				Lg.e("----MainActivity.handler == null---");
			}
		}
			
		
	}
	@Override
	public void onFragment(Framedata fragment) {
			
		Log.e("log", "-----received fragment: "
		 + new String(fragment.getPayloadData().array()));
	}
	
	@Override
	public void onClose(int code, String reason, boolean remote) {
		// The flag is static and shared by every instance, so another client's open also counts
		// here.
		if(!isConnSuccess){   //连接还没成功就closed了,说明网络可能有问题

			WebSocketService.handler.sendEmptyMessage(0); 
		}
		isConnSuccess = false;  //每次关闭连接,都设为false
	}
	
	@Override
	public void onError(Exception ex) {
		ex.printStackTrace();
	}
}
