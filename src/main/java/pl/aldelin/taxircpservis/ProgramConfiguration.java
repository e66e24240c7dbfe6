/*
 * Keeps one setting, automaticLogSend, in the private SharedPreferences file "cfg": loadCfg reads
 * it and defaults to false, and saveCfg writes it back in the background with apply.
 */
package pl.aldelin.taxircpservis;

import android.content.Context;
import android.content.SharedPreferences;

public class ProgramConfiguration {
    private final String cfgName = "cfg";
    private final String automaticLogSendName = "automaticLogSend";
    private Context ctx;

    public Boolean automaticLogSend;

    public ProgramConfiguration(Context context)
    {
        ctx = context;
    }

    public void saveCfg(){
        SharedPreferences sp = ctx.getSharedPreferences(cfgName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // automaticLogSend must be set, e.g. by loadCfg, before saving, since putBoolean takes a
        // primitive and unboxing null throws.
        editor.putBoolean(automaticLogSendName,automaticLogSend);
        editor.apply();
    }

    public void loadCfg(){
        SharedPreferences sp = ctx.getSharedPreferences(cfgName, Context.MODE_PRIVATE);
        automaticLogSend = sp.getBoolean(automaticLogSendName,false);
    }
}
