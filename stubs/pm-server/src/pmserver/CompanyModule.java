// Part of the pm-server stand-in: company/*.do (the customers and their contracts).
package pmserver;

import com.google.gson.JsonObject;

public class CompanyModule extends Module {

    @Override
    public Object handle(String name, Call call) {
        switch (name) {
            case "findcompany": {
                JsonObject json = ok();
                json.add("data", Store.array(store.table("company")));
                return json;
            }
            case "fetchComAndCustomers": {
                JsonObject json = ok();
                json.add("company", Store.array(store.table("company")));
                json.add("contract", ContractModule.brief(ContractModule.ofCompany(store, call.intOf("companyId", -1))));
                return json;
            }
            default:
                return null;
        }
    }
}
