/*
 * Holds the server endpoint addresses that the app calls, as string constants, so request code
 * refers to a name instead of a literal. Most endpoints append a script name to API_BASE_URL,
 * which is API_BASE_URL_BASE plus an asm/ segment. A few use the root directly, and the login,
 * logout, update and document links are written out in full. Every expression joins only literals
 * and constants, so each value is a compile-time constant that Java inlines into the classes that
 * use it, and those callers must be recompiled after a change.
 */
package com.ixdadex.triad.asmomron.utility;

/**
 * Interface fields are implicitly public, static and final, so these are shared constants and no
 * instance is ever created.
 */
public interface Apis {

    String APP_TERMS_AND_CONDITION_LOGIN = "https://vendor-site.example/pages/Amazon_User_Terms.pdf";

    String FAQ = "https://vendor-site.example/pages/faq_kre.php";


    String API_BASE_URL_BASE = "https://portal-api.example/omronapi/";

    /**
     * Endpoints under this prefix resolve as root plus asm/ plus the script name; for example,
     * APP_DASHBOARD ends in asm/dashboard.php.
     */
    String API_BASE_URL = API_BASE_URL_BASE + "asm/";



    /**
     * Login and logout spell out the root path in full instead of using API_BASE_URL_BASE, so
     * editing the root constant does not move them.
     */
    String APP_LOGIN = "https://portal-api.example/omronapi/login_asm.php";
    String APP_LOG_OUT = "https://portal-api.example/omronapi/logout.php";
    String API_UPDATE_BASE_URL = "https://vendor-site.example/pages/uploads/app/";



    /**
     * Forgot-password sits on the root without the asm/ segment, unlike most endpoints below.
     */
    String APP_FORGOT_PASSWORD = API_BASE_URL_BASE + "forgot_password.php";
    String APP_OFFLINE_INDENT_VIEW_LIST = API_BASE_URL + "offline_stock_reorder_data.php";
    String APP_OFFLINE_INDENT_VIEW_LIST_ITEM_DETAIL = API_BASE_URL + "offline_stock_reorder_detail.php";
    String APP_Offline_ORDER_LOGGING_SUBMIT = API_BASE_URL + "offline_order_logging.php";
    String STATE_CITY_LIST = API_BASE_URL + "city_list.php";
    String APP_Category_LIST = API_BASE_URL + "category.php";
    String APP_PRODUCT_LIST = API_BASE_URL + "product_list.php";
    String APP_DISTRI_LIST = API_BASE_URL + "distributor_list.php";
    String APP_CREATE_STORE = API_BASE_URL + "create_store.php";
    String APP_STORE_LIST = API_BASE_URL + "store_list.php";
    String APP_STORE_LIST_RSO = API_BASE_URL + "store_list_rso.php";
    String UPDATE_STORE = API_BASE_URL + "update_store.php";     String BEAT_STORE_LIST = API_BASE_URL + "list_pjp.php";

    String BEAT_PLAN = API_BASE_URL + "beat_plan.php";
    String DELETE_TRACKER = API_BASE_URL + "delete_rso_pjp.php";
    String BEAT_TRACKER_LIST = API_BASE_URL + "rso_group_list_pjp.php";
    String APP_CHANGE_PASSWORD = API_BASE_URL + "change_password.php";
    String APP_NOTIFICATION_LIST = API_BASE_URL + "notification_list.php";
    /**
     * Token update also uses the root rather than the asm/ path.
     */
    String APP_NOTIFICATION_UPDATE_TOKEN = API_BASE_URL_BASE + "update_token_asm.php";
    String APP_SCHEME_LIST = API_BASE_URL + "rso_scheme.php";
    String APP_DASHBOARD = API_BASE_URL + "dashboard.php";
    String APP_NO_UPDATION = API_BASE_URL + "no_updation.php";
    String APP_ADD_MOM = API_BASE_URL + "beat_add_mom.php";
    String APP_SHOW_MOM = API_BASE_URL + "beat_get_mom.php";
    String APP_SUPPORT_AUDIT = API_BASE_URL + "beat_merchandise.php";
    String APP_INDENT_VIEW_LIST = API_BASE_URL + "stock_reorder_data.php";
    String APP_INDENT_VIEW_LIST_ITEM_DETAIL = API_BASE_URL + "stock_reorder_detail.php";
    String APP_ORDER_LOGGING_SUBMIT = API_BASE_URL + "order_logging.php";
    String APP_RAISE_TICKET = API_BASE_URL + "create_rso_ticket.php";
    String APP_VIEW_TICKET = API_BASE_URL + "rso_tickets.php";
    String Ticket_Subject = API_BASE_URL + "ticket_subject.php";
    String APP_MARK_COMPLETE = API_BASE_URL + "mark_complete.php";
    String VISITS = API_BASE_URL + "visits.php";
    String APP_UPDATE_INVENTORY = API_BASE_URL + "recent_update_inventory.php";
    String APP_UPDATE_INVENTORY_VIEW_LIST = API_BASE_URL + "update_inventory_data.php";
    String APP_UPDATE_INVENTORY_VIEW2_LIST = API_BASE_URL + "update_inventory_detail.php";
    String APP_UPDATE_INVENTORY_SUBMIT = API_BASE_URL + "update_inventory.php";
    String RSO_REQUESTED_GROUP_LIST = API_BASE_URL + "requested_update_group.php";
    String REQUEST_ACTION = API_BASE_URL + "request_approval.php";
    String RSO_LIST = API_BASE_URL + "rso_list.php";
    String RSO_PERFORMANCE = API_BASE_URL + "rso_target.php";
    /**
     * The version text file and the APK come from a separate apk path, outside both API base
     * constants.
     */
    String UPDATE_VERSION_APK = "https://portal-api.example/apk/omronasm_version.txt";
    String UpdateApk = "https://portal-api.example/apk/omronasm.apk";
    String Update_distributor_ad = API_BASE_URL + "update_distributor_ad.php";


}
