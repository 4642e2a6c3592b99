package com.valvafen.orcatv.presentation.settings.remotekeys;

/**
 * Written as one object under "remote_keys_config" by RemoteKeysSaveTask; 0 means the default
 * key.
 */
public final class RemoteKeysConfig
{
    public int menuKeyCode;
    public int searchKeyCode;
    public int settingsKeyCode;
    public int historyKeyCode;
    public int infoKeyCode;
}
