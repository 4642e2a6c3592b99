package com.valvafen.orcatv.presentation.settings.remotekeys;

/**
 * Written as one object under "remote_keys_config" by RemoteKeysSaveTask.
 */
public final class RemoteKeysConfig
{
    public int code1;
    public int code2;
    public int code3;
    public int code4;
    public int code5;
}
