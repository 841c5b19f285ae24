/*
 * Declares the app's database provider as an empty subclass, so all of its behaviour comes from
 * ADBProvider.
 */
package com.baidu.tewanyouxi.db;

import com.baidu.tewanyouxi.lib.store.ADBProvider;

public class DBProvider extends ADBProvider {
    
}
