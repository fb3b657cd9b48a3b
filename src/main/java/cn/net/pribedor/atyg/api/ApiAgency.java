/*
 * Builds the Agency module URLs by appending an action name to AGENCY_API. The get* methods drop
 * their prefix in the URL; for example, getAgentinfo gives AGENCY_API + "AgentInfo".
 */
package cn.net.pribedor.atyg.api;

import cn.net.pribedor.baseproject.base.Api;

public class ApiAgency {

    public static final String AGENCY_API = Api.WW_ONLINE + "/Agency/Json/";

    /**
     * ApiUser has an action with the same name, but the /Agency/Json/ prefix makes this a
     * different URL; CashDetail is the same.
     */
    public static final String AllowCashAccount() {
        return AGENCY_API + "AllowCashAccount";
    }

    public static final String CashCommit() {
        return AGENCY_API + "CashCommit";
    }

    public static final String CashDetail() {
        return AGENCY_API + "CashDetail";
    }

    public static final String getAccountDayDetail() {
        return AGENCY_API + "AccountDayDetail";
    }

    public static final String getAccountDetail() {
        return AGENCY_API + "AccountDetail";
    }

    public static final String getAgentinfo() {
        return AGENCY_API + "AgentInfo";
    }

    public static final String getAgentsInfo() {
        return AGENCY_API + "AgentsInfo";
    }

    public static final String getMyAgents() {
        return AGENCY_API + "MyAgents";
    }
}
