/*
 * A checked exception for plugin loading that carries a numeric error code, read back through
 * getCode.
 */
package com.mellario.pay;

/**
 * 插件加载异常，带错误代码。
 */
public class PluginException extends Exception {

    private final int code;

    public PluginException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
