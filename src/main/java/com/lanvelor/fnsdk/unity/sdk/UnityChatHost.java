/*
 * Chat bridge for game scripts. It checks once whether the chat kit classes load, then routes each
 * call to the chat kit, or through FNSDK for the init calls. Each invoke wraps its result callback
 * in a ChatCallbackBase, which converts ChatParam results to FNParam and hands them to an
 * FNUnityBack. InitState keeps the chat parameters and a registered listener, so a
 * setCallbackInitState call can be answered.
 */
package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.chat.sdk.kit.ChatBack;
import com.lanvelor.chat.sdk.kit.ChatKit;
import com.lanvelor.chat.sdk.kit.ChatParam;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.sdk.FNCode;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.unity.core.FNUnityApi;
import com.lanvelor.fnsdk.unity.core.FNUnityBack;

import java.util.List;

final class UnityChatHost extends FNUnityApi {

	private static UnityChatHost instance = new UnityChatHost();
	
	/**
	 * -99 means not checked yet, 1 means present and 0 means missing. The check runs once and the
	 * result is cached.
	 */
	private int chatKitState = -99;
	InitState	initState = new InitState(); 
	
	private UnityChatHost() {
	}
	
	protected static UnityChatHost getInstance() {
		return instance;
	}
	
	private String toPayloadString(Object o) {
		
		if(o !=null){
			// ChatParam values are serialised through their own toJson, and lists become JSON
			// array strings.
			if (o instanceof ChatParam) {
				return ((ChatParam)o).toJson().toString();
			}
			if (o instanceof List<?>) {
				return listToJSONArrayString((List<?>) o);
			}
			return o.toString();
		}
		return null;
		
	}
	
	@Override
	protected Object onPutObjectToJSONArray(Object o) {
		// The base class handles FNEntity first; ChatParam elements then become their JSON object.
		o = super.onPutObjectToJSONArray(o);
		if (o instanceof ChatParam) {
			return ((ChatParam) o).toJson();
		}
		return o;
	}

	private boolean ensureChatKit() {
		if (chatKitState == -99) {
			try {
				Class<ChatKit> cls = ChatKit.class;
				chatKitState = 1;
			} catch (Throwable t) {
				t.printStackTrace();
				
				chatKitState = 0;
			}
		}
		return chatKitState == 1;
	}

	@SuppressWarnings("unchecked")
	public void init(ChatParam chatParam, ChatBack callback) {
		
		if (!ensureChatKit()) {
			if (LogUtil.isLog()) {
				LogUtil.i("init cancel, no ChatKit...");
			}
			if (callback != null) {
				callback.onBack(FNCode.FAIL, "init cancel, no ChatKit...", null);
			}
			return;
		}
		
		FNParam param = new FNParam();
		// The chat parameters are copied through JSON into an FNParam, so the posted task gets a
		// separate map.
		if (chatParam != null) { // 参数拷贝
			String paramJson = chatParam.toJson().toString();
			param.fromJson(paramJson);
		}
		initState.chatParam = chatParam;
		FNSDK.post(new InitTask(this, chatParam, param, callback));
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public String invoke(String apiName, String jsonParam) {
		LogUtil.i("invoke " + apiName + " " + jsonParam);
		FNParam fn = new FNParam();
		fn.fromJson(jsonParam);
		// Without the chat kit, the game still gets a FAIL callback carrying its own _id_, and
		// invoke returns null.
		if (!ensureChatKit()) {
			String message = "invoke " + apiName + " cancel, no ChatKit...";
			LogUtil.i(message);
			FNUnityBack back = this.createUnityBack(apiName, fn);
			back.onBack(FNCode.FAIL, message, null);
			return null;
		}

		if (apiName == null || apiName.isEmpty()) {
			return null;
		}

		Object r = null;
		ChatCallbackBase callback = new ChatCallbackBase(apiName, fn);

		// A second copy is built as a ChatParam for the chat kit. The routing keys _api_, _id_ and
		// _keep_ are stripped from it, while fn keeps them for the reply.
		final ChatParam p = new ChatParam();
		p.fromJson(jsonParam);
		// A placeholder activity or context entry is replaced by the live activity object.
		if (p.get("activity") != null) {
			p.map().remove("activity");
			p.putObj("activity", FNSDK.getActivity());
		}
		if (p.get("context") != null) {
			p.map().remove("context");
			p.putObj("context", FNSDK.getActivity());
		}
		p.map().remove("_api_");
		p.map().remove("_id_");
		p.map().remove("_keep_");

		// Routing: "init" goes through the local init, and "fnchat_init" goes to FNSDK.invoke with
		// the unstripped fn. "setCallbackInitState" registers with InitState, and every other name
		// goes to ChatKit.invoke.
		if ("init".equalsIgnoreCase(apiName)) {
			init(p, callback);
		} else if ("fnchat_init".equalsIgnoreCase(apiName)) {
			initState.chatParam = p;
			r = FNSDK.invoke(apiName, fn, new ResultBack(this, callback));
		} else if ("setCallbackInitState".equalsIgnoreCase(apiName)) {
			callback.setKeep(true);
			initState.register(p, callback);
		}else{
			// 设置事件
			boolean keep = false;
			// Listener-style names keep their callback open for repeated results. setCallbackX,
			// observeX and setXListener all qualify, while "setName" does not.
			if (apiName.startsWith("setCallback")
					|| apiName.startsWith("observe")
					|| (apiName.startsWith("set") && apiName.endsWith("Listener"))) {
				keep = true;
			}
			if (keep) {
				callback.setKeep(true);
			}

			r = ChatKit.invoke(apiName, p, callback);

		}
		return toPayloadString(r);
	}

	@Override
	public boolean isSupport(String apiName) {

		if (!ensureChatKit()) {
			if (LogUtil.isLog()) {
				LogUtil.i("isSupport " + apiName + " cancel, no ChatKit...");
			}
			return false;
		}
		if (apiName == null || apiName.isEmpty()) {
			return false;
		}
		return ChatKit.isSupport(apiName);
	}
	
	class ChatCallbackBase implements ChatBack {

		private FNUnityBack unityBack = null;

		public ChatCallbackBase(String apiName, FNParam fn) {
			unityBack = createUnityBack(apiName, fn);
		}

		@Override
		public void onBack(int code, String message, ChatParam data) {
			if (unityBack != null) {
				FNParam param = null;
				if (data != null) {
					param = new FNParam();
					// Data crosses from ChatParam to FNParam through JSON, and null data stays
					// null.
					param.fromJson(data.toJson());
				}
				unityBack.onBack(code, message, param);
			}
		}

		public void setKeep(boolean keep) {
			unityBack.setKeep(keep);
		}
	}
	
	static class InitState{
		/**
		 * -99 marks that no init result is stored yet.
		 */
		public final int defaultCode = -99;
		private ChatBack callback = null;
		ChatParam 	chatParam = null;
		String 		message = "";
		int 		code = 	defaultCode;
		
		private InitState() {
		}
		
		public void fire(){
			if(callback !=null){
				this.callback.onBack(code, message, chatParam);
			}
		}
		
		/**
		 * Replaces any previous listener, and fires at once when a result code other than -99 is
		 * already stored.
		 */
		public void register(ChatParam param ,ChatBack callback){
			this.callback = callback;
			if(this.code != defaultCode){
				fire();
			}		
		}
		
	}

}
