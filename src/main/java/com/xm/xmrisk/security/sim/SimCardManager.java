/*
 * Reads the SIM's operator code and state from TelephonyManager and reports whether a card is
 * present and which carrier it belongs to. start performs the first read. hasSimCard reads again
 * only while the stored state is still SIM_STATE_UNKNOWN. getOperatorType never reads, so it
 * returns UNKNOWN_OPERATOR until start or hasSimCard has fetched a code. stop does nothing.
 */
package com.xm.xmrisk.security.sim;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SimCardManager {

    public static final int UNKNOWN_OPERATOR= 0;

    public static final int CHINA_MOBILE = 1;

    public static final int CHINA_TELECOM = 2;

    public static final int CHINA_UNICOM = 3;

    public static final int OTHER_OPERATOR = 99;

    public static final String SIM_CONTAIN = "1"; //存在

    public static final String SIM_ABSENT = "0"; //不存在

    private Context mContext;

    private static volatile SimCardManager instance;

    TelephonyManager mTelephonyManager;

    /**
     * MCC+MNC string from getSimOperator; null before the first fetch.
     */
    String mSimOperatorCode;

    /**
     * Also serves as the "not yet fetched" marker, so once any other state is stored, hasSimCard
     * stops reading it again.
     */
    int mSimState = TelephonyManager.SIM_STATE_UNKNOWN;

    private SimCardManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static SimCardManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SimCardManager.class) {
                if (instance == null) {
                    instance = new SimCardManager(context);
                }
            }
        }
        return instance;
    }


    public void start() {
        fetchSimInfo();
    }

    public void stop() {

    }

    private void fetchSimInfo() {
        try{
            if(mContext == null){
                return;
            }
            // The TelephonyManager is looked up once and reused on later fetches.
            if(mTelephonyManager == null){
                mTelephonyManager=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            }

            if(mTelephonyManager == null){
                return;
            }
            mSimOperatorCode = mTelephonyManager.getSimOperator();
            mSimState = mTelephonyManager.getSimState();
        }

        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public String hasSimCard()
    {
        String result = "";

        // Reads again only while the state is unknown; a stored state such as absent or ready
        // stays until start runs again.
        if(mSimState == TelephonyManager.SIM_STATE_UNKNOWN){
            fetchSimInfo();
        }
        try {
            result = SIM_CONTAIN;
            // Any state other than unknown or absent, for example a locked or ready SIM, counts as
            // present and yields "1".
            if(mSimState == TelephonyManager.SIM_STATE_UNKNOWN || mSimState == TelephonyManager.SIM_STATE_ABSENT) { //状态未知或没有SIM卡
                result = SIM_ABSENT; // sim卡不存在
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return result;

    }

    public int getOperatorType() {
        String simNumber = mSimOperatorCode;

        // A null or empty code, including before any fetch, maps to UNKNOWN_OPERATOR (0); a code
        // that matches none of the lists below maps to OTHER_OPERATOR (99).
        if (TextUtils.isEmpty(simNumber)) {
            return UNKNOWN_OPERATOR;
        }
        if (simNumber.equals("46000") || simNumber.equals("46002") || simNumber.equals("46004") || simNumber.equals("46007")) {
            /**中国移动*/
            return CHINA_MOBILE;
        }
        if (simNumber.equals("46001") || simNumber.equals("46006") || simNumber.equals("46009")) {
            /**中国联通*/
            return CHINA_UNICOM;
        }
        if (simNumber.equals("46003") || simNumber.equals("46005") || simNumber.equals("46011")) {
            /**中国电信*/
            return CHINA_TELECOM;
        }

        return OTHER_OPERATOR;
    }

}
