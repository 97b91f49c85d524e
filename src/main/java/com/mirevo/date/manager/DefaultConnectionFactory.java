/*
 * Supplies the shared ConnectionManager through the ConnectionManagerHolder interface from one
 * instance built eagerly at class load.
 */
package com.mirevo.date.manager;

import android.os.Build;

import com.mirevo.date.callback.ConnectionManagerHolder;

public final class DefaultConnectionFactory  
    implements ConnectionManagerHolder  
{  
    //单例；通过ConnectionManagerHolder返回连接管理器实例
    private static DefaultConnectionFactory instance = new DefaultConnectionFactory();

    public static DefaultConnectionFactory getInstance() {
        return instance;
    }
    
    /**
     * Runs once, during class initialization, so on API 8 the system property is already set by
     * the time getInstance returns.
     */
    private DefaultConnectionFactory() {  
        //API 8 上强制优先使用IPv4地址
        if(Build.VERSION.SDK_INT == 8)  
            System.setProperty("java.net.preferIPv6Addresses", "false");  
    }  
      
    @Override
    public final com.mirevo.date.callback.ConnectionManager getConnectionManager() {  
        return ConnectionManager.getInstance();  
    }  
}
