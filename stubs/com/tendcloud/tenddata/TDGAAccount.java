// Small replacement for TalkingData's game analytics account: it records the account in the log.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {

    static final String TAG = "TalkingData";

    public enum AccountType { ANONYMOUS }

    public enum Gender { UNKNOW }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.i(TAG, "account " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        record("type", type);
    }

    public void setLevel(int level) {
        record("level", level);
    }

    public void setGameServer(String gameServer) {
        record("gameServer", gameServer);
    }

    public void setGender(Gender gender) {
        record("gender", gender);
    }

    /**
     * Only logs here; the real TalkingData SDK reports account data to its analytics service.
     */
    private void record(String key, Object value) {
        Log.i(TAG, "account " + accountId + " " + key + "=" + value);
    }
}
