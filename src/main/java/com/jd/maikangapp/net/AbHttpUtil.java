package com.jd.maikangapp.net;

import android.content.Context;

/**
 * Thin facade that forwards every call to one AbHttpClient built from the first context supplied.
 */
public class AbHttpUtil {
    private  Context mContext;
    private AbHttpClient client = null;
    private static AbHttpUtil mAbHttpUtil = null;
    
    /**
     * Instantiates a new ab http util.
     */
    private AbHttpUtil(Context context){
    	mContext = context;
    	client = new AbHttpClient(mContext);
    }
    
    /**
     * 获取AbHttpUtil实例.
     *
     * @param context the context
     * @return the instance
     */
    public static AbHttpUtil getInstance(Context context){
    	// Created lazily on the first call; later calls return that same instance and ignore their
    	// context argument.
    	if(mAbHttpUtil == null){
    		mAbHttpUtil = new AbHttpUtil(context);
    	}
    	return mAbHttpUtil;
    }
    
    /**
     * 
     * @Description 普通get方式请求数据 
     * @param url the url
     * @param responseListener the response listener
     */
    public void get(String url, AbHttpResponseListener responseListener){
    	client.get(url, responseListener);
    }
    
    /**
     * 
     * @Description 普通get方式请求数据
     * @param url the url
     * @param params the params
     * @param responseListener the response listener
     */
    public void get(String url, AbRequestParams params, AbHttpResponseListener responseListener){
    	client.get(url, params, responseListener);
    }
    
    /**
     * 
     * @Description 普通get方式请求二进制数据 
     */
    public void get(String url, AbBinaryHttpResponseListener responseListener){
    	client.get(url, responseListener);
    }
    
    /**
     * 
     * @Description 普通get方式请求文件数据 
     */
    public void get(String url, AbRequestParams params, AbFileHttpResponseListener responseListener){
    	client.get(url, params, responseListener);
    }
    
    
    /**
     * 
     * @Description  普通post方式请求数据
     */
    public void post(String url, AbHttpResponseListener responseListener){
    	client.post(url, responseListener);
    }
    
    /**
     * 
     * @Description 普通post方式请求数据
     */
    public void post(String url, AbRequestParams params, AbHttpResponseListener responseListener){
    	client.post(url, params, responseListener);
    }
    
    /**
     * 
     * @Description post方式请求文件数据 
     */
    public void post(String url, AbRequestParams params, AbFileHttpResponseListener responseListener){
    	client.post(url, params, responseListener);
    }
    
    /**
     * 
     * @Title: setTimeout
     * @Description: 设置连接超时
     * @param timeout
     */
    public  void setTimeout(int timeout){
    	// This changes the shared client, so it affects every caller of this instance.
    	client.setTimeout(timeout);
    }
    
    
    /**
     * 
     * @Title: setDebug
     * @Description: 设置日志开关 
     * @param debug 打开或关闭
     */
    public void setDebug(boolean debug){
    	client.setDebug(debug);
    }
    
    
}
