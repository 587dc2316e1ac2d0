/*
 * Holds the endpoint addresses for the app's network calls as String constants in an interface, so
 * each one is implicitly public static final and can be read as WSConfig.NAME or inherited by an
 * implementing class. Most entries are API_BASE_URL plus a script path, grouped by feature. A few
 * stand apart: the update files hang off API_UPDATE_BASE_URL, and several pages are absolute
 * values. Each entry is a constant expression, so the compiler copies its value into every class
 * that reads it, and after a value changes all of those classes must be rebuilt together.
 */
package com.ixdadex.triad.asmomron.interfaces;

public interface WSConfig {

    /**
     * Prefix for most entries below. The concatenations are resolved at compile time, so moving
     * the backend means editing only this value, but entries written as full strings further down
     * do not follow it. It ends with a slash, so each path below is written without a leading one.
     */
    String API_BASE_URL                                    = "https://portal.example/demo/api/";

    /*                                        LOGIN                                                                               */

    String APP_LOGIN                                        = API_BASE_URL+"login.php";
    /**
     * Unlike the login entry above, this path sits under the isd-app folder. Entries here differ
     * in which folder they use, so copy the folder exactly when adding a neighbour.
     */
    String APP_NOTIFICATION_LIST                            = API_BASE_URL+"isd-app/notification_list.php";
    /**
     * The update_token script sits at the root of the base, not under isd-app.
     */
    String APP_NOTIFICATION_UPDATE_TOKEN                    = API_BASE_URL+"update_token.php";    /*    PASSWORD      */
    String APP_CHANGE_PASSWORD                              = API_BASE_URL+"isd-app/change_password.php";
    String APP_FORGOT_PASSWORD                              = API_BASE_URL+"forgot_password.php";
    String APP_LOG_OUT                                      = API_BASE_URL+"logout.php";


    /*                                       ATTENDANCE  APIS                                                                          */
    String APP_ATTENDANCE                                   = API_BASE_URL+"isd-app/attendance_new.php";

    //get_competition_data
    String  get_comptetion_data  =  API_BASE_URL+"isd-app/get_competition_data.php";
    //add_competition_data
    String  add_comptetion_data  =  API_BASE_URL+"isd-app/add_competition_data.php";


    //audit.php
    String APP_SUPPORT_AUDIT  =API_BASE_URL+"isd-app/audit.php";
     //audit_list.php
    String AUDIT_lIST  =API_BASE_URL+"isd-app/audit/audit_list.php";
     //save_answer.php
    String AUDIT_ANSWER  =API_BASE_URL+"isd-app/audit/save_answer.php";
    //  audit_done.php
    String AUDIT_COMPLETE  =API_BASE_URL+"isd-app/audit/audit_done.php";

    /*                                            APP DASHBOARD   APIS                                                                     */
    String APP_DASHBOARD                                   = API_BASE_URL+"isd-app/dashboard.php";
    /*                                                FSN                                                                             */
    String APP_STOCK_IN_FSN_LIST                            = API_BASE_URL+"isd-app/stock_fsn.php";
    /**
     * This Echo_ entry pairs with the APP_ entry of the same purpose but points at an echo_bundle_
     * script. Other code reaches a constant only by its exact name, so renaming one breaks every
     * reader.
     */
    String Echo_STOCK_IN_FSN_LIST                            = API_BASE_URL+"isd-app/echo_bundle_stock_fsn.php";
    /**
     * The name ends in an underscore. Its script is krs_sales_history, under isd-app.
     */
    String KRS_STOCK_                  = API_BASE_URL+"isd-app/krs_sales_history.php";




    /*                                                STOCK  APIS                                                                      */
    String APP_STOCK_IN_HAND_LIST                           = API_BASE_URL+"isd-app/stock_in_hand.php";

    /**
     * Echo_ counterpart of APP_STOCK_IN_HAND_LIST, pointing at an echo_bundle_ script.
     */
    String Echo_STOCK_IN_HAND_LIST                           = API_BASE_URL+"isd-app/echo_bundle_stock_in_hand.php";
    /**
     * The plain scanning entry posts to sell_out. The combo, soft-bundle and accessory variants
     * below each have their own script.
     */
    String APP_BARCODE_SCANNING                             = API_BASE_URL+"isd-app/sell_out.php";

    /**
     * Mixed-case name, which must be used exactly as written. It reaches echo_bundle_sell_out.
     */
    String Combo_sellout                             = API_BASE_URL+"isd-app/echo_bundle_sell_out.php";

    String echo_soft_bundle_sellout                             = API_BASE_URL+"isd-app/soft_bundle_sell_out.php";
    /**
     * Accessory variant of the scanning entry, using the accessory_sellout script.
     */
    String APP_BARCODE_SCANNING_ACCESS                             = API_BASE_URL+"isd-app/accessory_sellout.php";
    String APP_SCHEME_LIST                                     = API_BASE_URL+"isd-app/scheme_list.php";
    /**
     * The four stock-in submit entries differ only by script: stock_in_submit,
     * echo_bundle_stock_in, accessory_stock_in and stock_in_bundle.
     */
    String APP_SALE_IN_SUBMIT                               = API_BASE_URL+"isd-app/stock_in_submit.php";
    String APP_SALE_IN_SUBMIT_combo                               = API_BASE_URL+"isd-app/echo_bundle_stock_in.php";
    String APP_SALE_IN_SUBMIT_AACCESS                       = API_BASE_URL+"isd-app/accessory_stock_in.php";
    String APP_BUNDLE_SALE_IN_SUBMIT                               = API_BASE_URL+"isd-app/stock_in_bundle.php";

    /*                                           INDENT  APIS                                                                             */
    String APP_INDENT_VIEW_LIST                             = API_BASE_URL+"isd-app/stock_reorder_data.php";
    /**
     * Indent entries call stock_reorder_* scripts for listing, detail and submit, plus
     * product_distributor_data and indent_request. Constant names and script names do not line up
     * one to one, so match an entry by its script when changing it.
     */
    String APP_INDENT_VIEW_LIST_ITEM_DETAIL                 = API_BASE_URL+"isd-app/stock_reorder_detail.php";
    String APP_INDENT_VIEW_DISTRIBUTOR_AND_PRODUCT_LIST     = API_BASE_URL+"isd-app/product_distributor_data.php";
    String APP_INDENT_REQUEST_SUBMIT                        = API_BASE_URL+"isd-app/stock_reorder.php";
    String APP_INDENT_VIEW_CREATION                        = API_BASE_URL+"isd-app/indent_request.php";

    /*                                             FSN ISSUE APIS                                                                               */
    String APP_FSN_ISSUE_LIST                               = API_BASE_URL+"isd-app/get_fsn_issue_list.php";
    /**
     * Points at model_data at the base root. APP_PRODUCT_LIST_LEAD_CREATION points at a model_data
     * script under isd-app, so these are two distinct addresses despite the shared file name.
     */
    String APP_DEVICE_ACCESSARIES_LIST                      = API_BASE_URL+"model_data.php";
    /**
     * The device-only variant uses its own fsn_issue_model_data script under isd-app.
     */
    String APP_DEVICE_ACCESSARIES_LIST_ONLY_DEVICES         = API_BASE_URL+"isd-app/fsn_issue_model_data.php";
    String APP_APPLY_FSN_ISSUE                              = API_BASE_URL+"isd-app/create_fsn_issue.php";

    /*                                                   LEAVE APIS                                                                             */
    String APP_VIEW_LEAVE                                   = API_BASE_URL+"isd-app/view_leave.php";
    /**
     * The apply and cancel entries use request_leave and cancel_leave. The view entry above uses
     * view_leave.
     */
    String APP_APPLY_LEAVE                                  = API_BASE_URL+"isd-app/request_leave.php";
    String APP_CANCEL_LEAVE                                 = API_BASE_URL+"isd-app/cancel_leave.php";

    /*                                                   LEAD  CREATION APIS                                                                             */
    String APP_CUSTOMER_LEAD_LIST                           = API_BASE_URL+"isd-app/view_lead.php";
    /**
     * Despite the VIEW in its name, this entry reaches the update_lead script.
     */
    String APP_CUSTOMER_VIEW_LEAD                           = API_BASE_URL+"isd-app/update_lead.php";
    String APP_CUSTOMER_LEAD_CREATION                       = API_BASE_URL+"isd-app/create_new_lead.php";
    /**
     * The walk-in form and walk-in list are separate scripts. Activity versions with the same file
     * names appear further down under isd-app/activity/.
     */
    String APP_CUSTOMER_WALKIN                              = API_BASE_URL+"isd-app/walkin_form.php";
    String APP_WALK_IN_LIST                                 = API_BASE_URL+"isd-app/walkin_list.php";
    String APP_PRODUCT_LIST_LEAD_CREATION                   = API_BASE_URL+"isd-app/model_data.php";



    /*                                                   SUPPORT APIS                                                                           */
    String APP_RAISE_TICKET                                 = API_BASE_URL+"isd-app/raise_ticket.php";
    String APP_VIEW_TICKET                                 = API_BASE_URL+"isd-app/view_ticket.php";
    /**
     * Unlike the other API entries, this one already carries a query string and sits at the base
     * root. Any further parameters appended to it must start with & rather than ?.
     */
    String APP_SUPPORT_TICKET_ESCALATION                    = API_BASE_URL+"api-login.php?type=view_tic&form=escalate_ticket";

    /*                                                   CUSTOMER SCHEME APIS                                                                           */
    String BURN_CATEGORY                                   = API_BASE_URL+"isd-app/get_burn_main.php";
    /**
     * The burn entries share the get_burn_ prefix for main and sub lists, while redeem uses
     * point_redeem.
     */
    String BURN_CATEGORY_ITEMS                                   = API_BASE_URL+"isd-app/get_burn_sub.php";
    String BURN_REDEEM                                   = API_BASE_URL+"isd-app/point_redeem.php";
    /**
     * Lower-case constant name. It resolves under isd-app like its neighbours.
     */
    String week_list                         = API_BASE_URL+"isd-app/week_list.php";

    /**
     * Both feedback entries reach echo_status_check scripts. The _check constant uses the _only
     * variant.
     */
    String feedback                         = API_BASE_URL+"isd-app/echo_status_check.php";
    String feedback_check                         = API_BASE_URL+"isd-app/echo_status_check_only.php";



  /*       ACTIVITY                                                           ACTIVITY                */
    String STOCK_ACTIVITY  =API_BASE_URL+"isd-app/activity/sellout_data.php";
    String  activity_fsns=API_BASE_URL+"isd-app/activity/sellout_fsn_wise_data.php";

    /**
     * Activity entries live under isd-app/activity/ and reuse script names from the main groups:
     * walkin_list, dashboard, view_lead, update_lead, create_new_lead, walkin_form and sell_out.
     * Pick the ACTIVITY or Activity constant, not the main one of the same script name, to reach
     * this folder.
     */
    String Activity_APP_WALK_IN_LIST                                 = API_BASE_URL+"isd-app/activity/walkin_list.php";

    String ACTIVITY_DASHBOARD                               = API_BASE_URL+"isd-app/activity/dashboard.php";
    String ACTIVITIES                               = API_BASE_URL+"isd-app/activity/get_activity.php";
    String ACTIVITY_CUSTOMER_LEAD_LIST                           = API_BASE_URL+"isd-app/activity/view_lead.php";
    String ACTIVITY_update_lead                           = API_BASE_URL+"isd-app/activity/update_lead.php";
    String ACTIVITY_create_new_lead                           = API_BASE_URL+"isd-app/activity/create_new_lead.php";

    String ACTIVITY_CUSTOMER_WALKIN                              = API_BASE_URL+"isd-app/activity/walkin_form.php";

    String SELL_OUT_ACTIVITY                                 = API_BASE_URL+"isd-app/activity/sell_out.php";

    /**
     * The call log and offline survey entries use save_call_log and offline_survey under isd-app.
     */
    String CALL_RECORDING                                 = API_BASE_URL+"isd-app/save_call_log.php";
    String Survey                                 = API_BASE_URL+"isd-app/offline_survey.php";

    /**
     * The ticket subject script is at the base root, not under isd-app, unlike the raise and view
     * ticket entries.
     */
    String Ticket_Subject                                  = API_BASE_URL+"ticket_subject.php";

    /**
     * A full absolute value, not derived from API_BASE_URL.
     */
    String FIREBASE_CHAT_URL                = "https://YOUR_FIREBASE_PROJECT.firebaseio.com/";
    /**
     * A second base, independent of API_BASE_URL. It ends with a slash, which the two update
     * entries below rely on.
     */
    String API_UPDATE_BASE_URL              = "https://portal.example/pages/uploads/app/";

    /**
     * Built on API_UPDATE_BASE_URL, so this entry and Updateversion follow that base and not
     * API_BASE_URL.
     */
    String UpdateApk                                   = API_UPDATE_BASE_URL+"kre.apk";
    String Updateversion                              = API_UPDATE_BASE_URL+"kre_version.txt";

     /**
      * Resolves at the root of API_BASE_URL, not under isd-app. The extra spaces in the
      * declaration have no effect.
      */
     String  Product_list                           =API_BASE_URL+"sku_list.php";


    /*                                      GENERAL /PAGES APIS                                                                              */
    String APP_TERMS_AND_CONDITION_LOGIN                    = "https://portal.example/pages/User_Terms.pdf";
    /**
     * Absolute like the terms entry above, so neither changes when API_BASE_URL does.
     */
    String FAQ= "https://portal.example/pages/faq_kre.php";


}
