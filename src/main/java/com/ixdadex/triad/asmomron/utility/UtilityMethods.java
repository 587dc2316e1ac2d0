/*
 * Static helpers shared across the app's screens: converting server model arrays into list rows,
 * reformatting date and time strings, AES/Base64 string encryption, and small device checks for
 * network, location, permissions, keyboard and app version. Most list builders take a caller-owned
 * ArrayList, append one HashMap per model entry under fixed string keys, and return that same
 * list, so repeated calls accumulate rows. The product converters read the static
 * MainActivity.ProductData array, and the dialog and snackbar helpers read MainActivity.context,
 * applicationContext and mFragmentContainer, so those fields must be populated before these
 * methods are called. istokenValid ties server responses to session handling by routing status
 * codes to requestDialog or ShowSnackBarNotification.
 */
package com.ixdadex.triad.asmomron.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.model.CategoryModel;
import com.ixdadex.triad.asmomron.model.DistributorModel;
import com.ixdadex.triad.asmomron.model.InventoryModel;
import com.ixdadex.triad.asmomron.model.MomModel;
import com.ixdadex.triad.asmomron.model.ProductModel;
import com.ixdadex.triad.asmomron.model.ProductTypeListModel;
import com.ixdadex.triad.asmomron.model.RsoTicketModel;
import com.ixdadex.triad.asmomron.model.SchemeModel;
import com.ixdadex.triad.asmomron.model.StoreMasterModel;
import com.ixdadex.triad.asmomron.model.StoreTicketModel;
import com.ixdadex.triad.asmomron.model.StoreWalkinModel;
import com.ixdadex.triad.asmomron.model.Token;

import java.security.Key;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stateless holder of static methods; nothing here keeps fields, so the only shared state is what
 * it reads from MainActivity and the stored preferences.
 */
public class UtilityMethods
{


        /**
         * Builds the device rows for a product-type spinner from MainActivity.ProductData, where
         * position 0 means every category and position n means the category at index n - 1. When
         * ProductData is null the result is an empty list without the placeholder row.
         */
        public static ArrayList<ProductTypeListModel.Device> ConverterProductModel(int position)
        {
                ArrayList<ProductTypeListModel.Device> deviceArrayList = new ArrayList<>();
                if (MainActivity.ProductData != null)
                {

                        // The first row is a placeholder with empty model id and MRP, so real
                        // devices begin at list index 1 and callers can treat index 0 as "nothing
                        // chosen".
                        ProductTypeListModel productTypeListModel = new ProductTypeListModel();
                        ProductTypeListModel.Device listModel = productTypeListModel.new Device();
                        listModel.setItem_description("Select Product Type");
                        listModel.setInternal_name("Select Product Type");
                        listModel.setModel_id("");
                        listModel.setMrp("");
                        deviceArrayList.add(listModel);
                        // Position 0 gathers devices from every category in array order; for
                        // example, categories holding 2 and 3 devices give 1 placeholder + 5
                        // device rows.
                        if (position == 0)
                        {

                                for (int i = 0; i < MainActivity.ProductData.length; i++)
                                {
                                ProductTypeListModel.Device[] Productdevice = MainActivity.ProductData[i].getDevice();
                                // The null check sits in the loop condition, so a category with no
                                // device array is skipped instead of stopping the whole merge.
                                for (int k = 0; Productdevice != null && k < Productdevice.length; k++)
                                {
                                        ProductTypeListModel productTypeListModel1 = new ProductTypeListModel();
                                        ProductTypeListModel.Device listModel1 = productTypeListModel1.new Device();
                                        listModel1.setItem_description(Productdevice[k].getItem_description());
                                        listModel1.setInternal_name(Productdevice[k].getInternal_name());
                                        listModel1.setModel_id(Productdevice[k].getModel_id());
                                        listModel1.setMrp(Productdevice[k].getMrp());
                                        // Each copied row is tagged "device" so later code can
                                        // tell it apart from accessory rows, which carry "acc".
                                        listModel1.setType("device");
                                        deviceArrayList.add(listModel1);
                                }
                                }

                        }

                        // Non-zero positions are shifted by one because spinner index 0 is the
                        // "all" choice; position 3 reads ProductData[2]. A position greater than
                        // ProductData.length throws ArrayIndexOutOfBoundsException.
                        if (position != 0)
                        {
                                ProductTypeListModel.Device[] Productdevice = MainActivity.ProductData[position - 1].getDevice();
                                if (Productdevice != null && Productdevice.length > 0)
                                {
                                        for (int k = 0; k < Productdevice.length; k++)
                                        {
                                                ProductTypeListModel productTypeListModel1 = new ProductTypeListModel();
                                                ProductTypeListModel.Device listModel1 = productTypeListModel1.new Device();
                                                listModel1.setItem_description(Productdevice[k].getItem_description());
                                                listModel1.setInternal_name(Productdevice[k].getInternal_name());
                                                listModel1.setModel_id(Productdevice[k].getModel_id());
                                                listModel1.setMrp(Productdevice[k].getMrp());
                                                listModel1.setType("device");
                                                deviceArrayList.add(listModel1);
                                        }
                                }
                        }


                }

                return deviceArrayList;
        }

        /**
         * Builds accessory rows for a single category. Unlike the device converters, position is
         * used directly as the ProductData index with no minus-one shift, so position 0 here means
         * the first category, not "all".
         */
        public static ArrayList<ProductTypeListModel.Accessory> ConverterAccessoryModel(int position)
        {
                ArrayList<ProductTypeListModel.Accessory> accessoryArrayList = new ArrayList<>();

                if (MainActivity.ProductData != null)
                {
                        // Must be a valid index into ProductData; the extra brace block below only
                        // scopes the loop and changes nothing.
                        ProductTypeListModel.Accessory[] productAccessories = MainActivity.ProductData[position].getAccessory();
                        {
                                // The placeholder row is added only when the category has
                                // accessories, so a category with none yields a completely empty
                                // list rather than a lone placeholder.
                                if (productAccessories != null && productAccessories.length > 0)
                                {
                                        ProductTypeListModel productTypeListModel = new ProductTypeListModel();
                                        ProductTypeListModel.Accessory listModel = productTypeListModel.new Accessory();
                                        listModel.setItem_description("Select Product Type");
                                        listModel.setInternal_name("Select Product Type");
                                        listModel.setModel_id("");
                                        listModel.setMrp("");
                                        accessoryArrayList.add(listModel);

                                        for (int k = 0; k < productAccessories.length; k++)
                                        {
                                                ProductTypeListModel productTypeListModel1 = new ProductTypeListModel();
                                                ProductTypeListModel.Accessory listModel1 = productTypeListModel1.new Accessory();
                                                listModel1.setItem_description(productAccessories[k].getItem_description());
                                                listModel1.setInternal_name(productAccessories[k].getInternal_name());
                                                listModel1.setModel_id(productAccessories[k].getModel_id());
                                                // UPC is copied alongside model id here; the
                                                // device-shaped conversion further down uses the UPC
                                                // in place of the model id.
                                                listModel1.setUPC(productAccessories[k].getUPC());
                                                listModel1.setMrp(productAccessories[k].getMrp());
                                                listModel1.setType("acc");
                                                accessoryArrayList.add(listModel1);
                                        }
                                }
                        }
                }

                return accessoryArrayList;
        }

        /**
         * Presents accessories as Device rows so they can share the same list type as devices.
         * Position 0 merges every category and position n reads ProductData[n - 1], matching
         * ConverterProductModel, but no placeholder row is added.
         */
        public static ArrayList<ProductTypeListModel.Device> ConverterAccessoryToDeviceModel(int position)
        {
                ArrayList<ProductTypeListModel.Device> deviceArrayList = new ArrayList<>();

                // With a null ProductData both branches are skipped and an empty list comes back.
                if (position == 0 && MainActivity.ProductData != null)
                {
                        for (int i = 0; i < MainActivity.ProductData.length; i++)
                        {
                                ProductTypeListModel.Accessory[] productAccessories = MainActivity.ProductData[i].getAccessory();
                                if (productAccessories != null && productAccessories.length > 0)
                                {
                                        for (int k = 0; k < productAccessories.length; k++)
                                        {
                                                ProductTypeListModel productTypeListModel1 = new ProductTypeListModel();
                                                ProductTypeListModel.Device listModel1 = productTypeListModel1.new Device();
                                                listModel1.setItem_description(productAccessories[k].getItem_description());
                                                listModel1.setInternal_name(productAccessories[k].getInternal_name());
                                                // The model id field is filled from the accessory's
                                                // UPC, not its model id, so consumers reading
                                                // getModel_id on these rows receive the UPC value.
                                                listModel1.setModel_id(productAccessories[k].getUPC());
                                                listModel1.setType("acc");
                                                listModel1.setMrp(productAccessories[k].getMrp());
                                                deviceArrayList.add(listModel1);
                                        }
                                }
                        }
                }

                if (position != 0)
                {


                        if (MainActivity.ProductData != null)
                        {

                                // A position past the end of ProductData throws
                                // ArrayIndexOutOfBoundsException, as in ConverterProductModel.
                                ProductTypeListModel.Accessory[] productAccessories = MainActivity.ProductData[position - 1].getAccessory();
                                if (productAccessories != null && productAccessories.length > 0)
                                {
                                        for (int k = 0; k < productAccessories.length; k++)
                                        {
                                                ProductTypeListModel productTypeListModel1 = new ProductTypeListModel();
                                                ProductTypeListModel.Device listModel1 = productTypeListModel1.new Device();
                                                listModel1.setItem_description(productAccessories[k].getItem_description());
                                                listModel1.setInternal_name(productAccessories[k].getInternal_name());
                                                listModel1.setModel_id(productAccessories[k].getUPC());
                                                listModel1.setType("acc");
                                                listModel1.setMrp(productAccessories[k].getMrp());
                                                deviceArrayList.add(listModel1);
                                        }
                                }
                        }
                }


             return deviceArrayList;
        }

        /**
         * Appends one walk-in row per entry to the caller's list and returns the same list. data
         * must be non-null, since its length is read outside any try block.
         */
        public static ArrayList<HashMap<String, String>> storeWalkinModel(ArrayList<HashMap<String, String>> map_list, StoreWalkinModel.Walkins_data[] data)
           {
           // An empty array leaves map_list untouched; the loop would also do nothing, so the
           // check only short-circuits.
           if (data.length != 0)
           {
                   for (StoreWalkinModel.Walkins_data data1 : data)
                   {
                   HashMap<String, String> map = new HashMap<>();

           // key1 holds the date, key2 the walk-in value and key3 the walk-in id; readers of these
           // maps must use the same key names.
           map.put("key1", data1.getOn_date());
           map.put("key2", data1.getWalkin());
           map.put("key3", data1.getWalkin_id());

           map_list.add(map);
           }
           }

           return map_list;
           }

           /**
            * Reformats a "yyyy-MM-dd" date into day, short month name and two-digit year using the
            * device's default locale for the month name. Returns null when the input does not
            * parse.
            */
           public static String parseDateTimeToddMMMyyyy(String time)
           {
           String inputPattern = "yyyy-MM-dd";
           String outputPattern = "dd MMM, yy";
           // SimpleDateFormat is not thread-safe, so fresh instances per call avoid sharing one
           // between threads.
           SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
           SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

           Date date = null;
           String str = null;

           try
           {
                   date = inputFormat.parse(time);
                   str = outputFormat.format(date);
           }
           catch (ParseException e)
           {
                   e.printStackTrace();
           }
           // Stays null when parse throws, so callers that display or concatenate the result must
           // handle null.
           return str;
           }

           /**
            * Reports whether the user has location turned on, reading the mode setting on KitKat
            * and later and the allowed-providers list on older releases.
            */
           public static boolean isLocationEnabled(Context context)
           {
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
           {
                   int locationMode = 0;
           try
           {
                   // If the setting is missing, locationMode keeps its initial 0, which equals
                   // LOCATION_MODE_OFF, so the method then reports location as disabled.
                   locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

           }
           catch (Settings.SettingNotFoundException e)
           {
                   e.printStackTrace();
           }

           // Any mode other than off counts as enabled, including device-only and battery-saving
           // modes.
           return locationMode != Settings.Secure.LOCATION_MODE_OFF;

           }
           else
           {
                   // Before KitKat the setting is a comma-separated list of providers; a null or
                   // empty string means no provider is allowed.
                   String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
           return !TextUtils.isEmpty(locationProviders);
           }
           }


           /**
            * Turns a full "yyyy-MM-dd HH:mm:ss" timestamp into a 12-hour time followed by day,
            * month name and four-digit year. Returns null if parsing fails.
            */
           public static String parseDateTimeToddMMMyyyyhhmmss(String time)
           {
           String inputPattern = "yyyy-MM-dd HH:mm:ss";
           // hh pads the 12-hour value to two digits, so an input time of 09:05:00 renders as
           // 09:05 with the locale's AM marker before the date.
           String outputPattern = "hh:mm a, dd MMM, yyyy";
           SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
           SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

           Date date = null;
           String str = null;

           try
           {
                   date = inputFormat.parse(time);
                   str = outputFormat.format(date);
           }
           catch (ParseException e)
           {
                   e.printStackTrace();
           }
           return str;
           }

           /**
            * Extracts only the clock time from a full timestamp; an input time of 14:05:00 becomes
            * "2:05 PM" in an English locale. Returns null on a parse failure.
            */
           public static String parseDateTimeTohmma(String time)
           {
           String inputPattern = "yyyy-MM-dd HH:mm:ss";
           String outputPattern = "h:mm a";
           SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
           SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

           Date date = null;
           String str = null;

           try
           {
                   date = inputFormat.parse(time);
                   str = outputFormat.format(date);
           }
           catch (ParseException e)
           {
                   e.printStackTrace();
           }
           return str;
           }


           /**
            * Produces the same "h:mm a" output from the same 24-hour input pattern as
            * parseDateTimeTohmma, so the two return identical strings for any input.
            */
           public static String parseDateTimeTohmmaWithHH(String time)
           {
           String inputPattern = "yyyy-MM-dd HH:mm:ss";
           String outputPattern = "h:mm a";
           SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
           SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

           Date date = null;
           String str = null;

           try
           {
                   date = inputFormat.parse(time);
                   str = outputFormat.format(date);
           }
           catch (ParseException e)
           {
                   e.printStackTrace();
           }
           return str;
           }


           /**
            * Returns the date part of a timestamp as day without leading zero, month name and
            * two-digit year, or null if parsing fails.
            */
           public static String parseDateTimeTodMMMyyyy(String time)
           {
           // The hour field here uses hh, the 12-hour form, unlike the HH used by the sibling
           // parsers; only the date part reaches the output.
           String inputPattern = "yyyy-MM-dd hh:mm:ss";
           String outputPattern = "d MMM, yy";
           SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
           SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

           Date date = null;
           String str = null;

           try
           {
                   date = inputFormat.parse(time);
                   str = outputFormat.format(date);
           }
           catch (ParseException e)
           {
                   e.printStackTrace();
           }
           return str;
           }

           /**
            * Returns the short month name of a "yyyy-MM-dd" string; a month part of 03 gives "Mar"
            * in an English locale. Parse errors are thrown to the caller instead of being
            * swallowed.
            */
           public static String getMonth(String anyDateTimeStr) throws ParseException
           {

           // Parsing is pinned to English while the output formatter uses the default locale, so
           // the returned month name follows the device language.
           Date datetime = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(anyDateTimeStr);
           Calendar calendar = Calendar.getInstance();
           calendar.setTime(datetime);
           SimpleDateFormat outputFormat = new SimpleDateFormat("MMM");

                   return outputFormat.format(calendar.getTime());

           }

           /**
            * Returns the two-digit day of month from a "yyyy-MM-dd" string, such as "07" for day
            * 7. Parse errors reach the caller.
            */
           public static String getDateDay(String anyDateTimeStr) throws ParseException
           {

           Date datetime = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(anyDateTimeStr);
           Calendar calendar = Calendar.getInstance();
           calendar.setTime(datetime);
           SimpleDateFormat outputFormat = new SimpleDateFormat("dd");

                   return outputFormat.format(calendar.getTime());

           }

           /**
            * Splits an English "h:mm a" time and returns its hour as 1 to 12; "9:05 PM" gives "9"
            * and "12:30 AM" gives "12". ParseException propagates.
            */
           public static String getHourFromTime(String anyDateTimeStr) throws ParseException
         
         {

                 // The input must use an English AM/PM marker, since parsing is fixed to
                 // Locale.ENGLISH.
                 Date datetime = new SimpleDateFormat("h:mm a", Locale.ENGLISH).parse(anyDateTimeStr);
                 Calendar calendar = Calendar.getInstance();
                 calendar.setTime(datetime);
                 SimpleDateFormat outputFormat = new SimpleDateFormat("h");

                 return outputFormat.format(calendar.getTime());

         }

         /**
          * Returns the two-digit minute of an English "h:mm a" time; "9:05 PM" gives "05".
          */
         public static String getMinuteFromTime(String anyDateTimeStr) throws ParseException
         {

                 Date datetime = new SimpleDateFormat("h:mm a", Locale.ENGLISH).parse(anyDateTimeStr);
                 Calendar calendar = Calendar.getInstance();
                 calendar.setTime(datetime);
                 SimpleDateFormat outputFormat = new SimpleDateFormat("mm");

                 return outputFormat.format(calendar.getTime());

         }

         /**
          * Returns the AM/PM marker of an English "h:mm a" time; the output uses the default
          * locale, so the marker text can differ from the input on non-English devices.
          */
         public static String getAMPMFromTime(String anyDateTimeStr) throws ParseException
         {

                 Date datetime = new SimpleDateFormat("h:mm a", Locale.ENGLISH).parse(anyDateTimeStr);
                 Calendar calendar = Calendar.getInstance();
                 calendar.setTime(datetime);
                 SimpleDateFormat outputFormat = new SimpleDateFormat("a");

                 return outputFormat.format(calendar.getTime());

         }







         /**
          * Reads this app's own versionCode from the package manager.
          */
         public static int getVersionCode(Context context)
         {
                 PackageManager pm = context.getPackageManager();
         try
         {
                 PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);


                 return packageInfo.versionCode;

         } catch (PackageManager.NameNotFoundException e)
         {
         }
         // Reached only when the package lookup fails, so 0 signals an unknown version.
         return 0;
         }

         /**
          * Hides the soft keyboard for the window that mView is attached to; the view supplies the
          * window token the input method needs.
          */
         public static void hideKeyboard(Context context, View mView)
         {
                 InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
         }

         /**
          * toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
          * showing can hide it rather than show it.
          */
         public static void showKeyboard(Context context)
         {
                 InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
         }


         /**
          * Shows a non-cancelable message dialog on MainActivity.context whose only button clears
          * the app's stored preferences and closes that activity. Does nothing when the context is
          * null; the context must be an AppCompatActivity, since it is cast as one.
          */
         public static void requestDialog(String msg)
         {
         if (MainActivity.context != null)
         {
                 AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.context);
                 builder.setMessage(msg);
         final Context context = MainActivity.context;
                 // The click handler clears preferences and then finishes the activity, so the
                 // next screen starts with no saved token or user data.
                 builder.setPositiveButton("Press Ok", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which)
                           {

                                   // The preference file is named after the app_name string
                                   // resource, so it must match the name used wherever the
                                   // preferences are written.
                                   SharedPreferences sharedPreferences = MainActivity.applicationContext.getSharedPreferences(MainActivity.applicationContext.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);

                                   // commit writes synchronously, so the clear is on disk before
                                   // finish tears the activity down.
                                   sharedPreferences.edit().clear().commit();
                           ((Activity)context).finish();
                           }
                           });
         // Showing a dialog on a finishing activity raises a window token error, so the dialog is
         // skipped in that state.
         if (!((AppCompatActivity) context).isFinishing())
         {
                 AlertDialog alert = builder.create();
                 alert.setCanceledOnTouchOutside(false);
                 // Back press and outside taps are both disabled, leaving the button as the only
                 // way out.
                 alert.setCancelable(false);
                 alert.show();
         }
         }
         }
         /**
          * Inspects a raw JSON response for session status codes and returns false when the caller
          * should stop processing it. Status "-8" shows the forced-logout dialog, "8" shows a
          * snackbar, and any other status returns true.
          */
         public static boolean istokenValid(String response) {
         try {
                 Gson gson= new Gson();
           // The response is parsed into Token; a malformed body or a missing status makes the
           // code below throw, and that exception is caught and treated as valid.
           final   Token token=gson.fromJson(response,new TypeToken<Token>() {}.getType() );

                 // The dialog is posted to MainActivity's UI thread because this check can run on
                 // a network callback thread; MainActivity.context must hold a MainActivity for
                 // the cast.
                 if(token.getStatus().equals("-8")){

                         ((MainActivity)MainActivity.context).runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                                 requestDialog(token.getMessage());

                                 }
                                 });
                         return false;

                 }
                 else if(token.getStatus().equals("8")){

                         // Unlike the "-8" branch, the snackbar call is not posted, so it runs on
                         // whatever thread called istokenValid.
                         ShowSnackBarNotification(token.getMessage());

                         return false;

         }
         else {
                         return true;
         }
         }catch (Exception e){
                 // Any parsing failure lets the caller continue as if the token were fine.
                 return true;
         }

         }
         /**
          * Appends one row per planned ticket to the caller's list under numbered keys and returns
          * that list; data must be non-null.
          */
         public static ArrayList<HashMap<String, String>> storeTicketModel(ArrayList<HashMap<String, String>> map_list, StoreTicketModel.Plan_ticket_list[] data)
         {
         if (data.length != 0)
         {
                 for (StoreTicketModel.Plan_ticket_list data1 : data)
                 {
                         HashMap<String, String> map = new HashMap<>();

         map.put("key1", data1.getDt());
         // Key numbers are not sequential: the ticket id is key9, the image URL key6 and remarks
         // key12, so readers must use these exact names.
         map.put("key9", data1.getTicket_id());
         map.put("key2", data1.getSubject());
         map.put("key3", data1.getStatus());
         map.put("key4", data1.getProduct_category());
         map.put("key6", data1.getImage_url());
         map.put("key12", data1.getRemarks());
         map_list.add(map);
         }
         }

         return map_list;
         }






         /**
           * Encrypts with AES and encodes the result as Base64
           * @param valueToEnc
           *
           * @return encrypted value
          */
         public static String encrypt(String valueToEnc) {
                 // The key is a fixed string in code and its bytes become the raw AES key; their
                 // count decides the AES key size, which must be 16, 24 or 32 bytes.
                 final String AESKey = "AES_KEY_16_BYTES";
                 final String strCipherTransformation = "AES/ECB/PKCS5Padding";

                 byte[] b = null;
         String key = AESKey;
         Key k = null;
         try {
                 // getBytes uses the platform default charset, so encrypt and decrypt agree only
                 // when both run with the same charset.
                 k = new SecretKeySpec(key.getBytes(), "AES");
         Cipher cipher = Cipher.getInstance(strCipherTransformation);
                 // ECB mode takes no IV, so identical plaintexts always produce identical
                 // ciphertexts, and decrypt needs only the key.
                 cipher.init(Cipher.ENCRYPT_MODE, k);
                 // PKCS5 padding rounds up to whole 16-byte blocks: a 5-byte input gives 16 bytes,
                 // and a 16-byte input gives 32 bytes because a full padding block is added.
                 b = cipher.doFinal(valueToEnc.getBytes());

         } catch (Exception e) {
                 System.out.println(e.toString());
         }

         // Base64 DEFAULT breaks lines every 76 characters; removing the newlines yields a
         // single-line string, for example 24 characters for one 16-byte block.
         return new String(android.util.Base64.encodeToString(b, android.util.Base64.DEFAULT).replace("\n", ""));
         }

         /**
           * Decodes Base64 and decrypts with AES
           * @param encryptedData
           *
           * @return decrypt
          */
         public static String decrypt(String encryptedData) {
                 // Must match the key and transformation in encrypt exactly, or doFinal fails and
                 // the method returns an empty string.
                 final String AESKey = "AES_KEY_16_BYTES";
                 final String strCipherTransformation = "AES/ECB/PKCS5Padding";

                 byte[] b = null;
         // Starts empty so every failure path, including bad Base64, a wrong key or bad padding,
         // returns "" rather than null.
         String decrypt = "";
         String key = AESKey;
         Key k = null;
         try {
                 k = new SecretKeySpec(key.getBytes(), "AES");

         Cipher cipher = Cipher.getInstance(strCipherTransformation);
                 cipher.init(Cipher.DECRYPT_MODE, k);

         // Base64 DEFAULT decoding accepts the newline-free text that encrypt produces.
         b = cipher.doFinal(android.util.Base64.decode(encryptedData, android.util.Base64.DEFAULT));

         } catch (Exception e) {
                 System.out.println(e.toString());
         }

         // b stays null when an exception was caught, which leaves the empty-string result in
         // place.
         if (b != null) {
                 decrypt = new String(b);
         }

         return decrypt;
         }



         /*------- checking Internet Connectivity -----------*/
         public static boolean isNetworkAvailable(Context c) {
                  // Reports true only for an active, connected network of Wi-Fi or mobile type;
                  // other connected types such as Ethernet or VPN fall through to false.
                  ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
         // getActiveNetworkInfo returns null when no network is active, which the first check
         // handles.
         if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
         {
                 if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                 {
                          return true;
         }
         else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
         {

                          return true;
         }
         }

         return false;
         }


         /**
          * Converts a date string between two caller-supplied SimpleDateFormat patterns, returning
          * "" instead of throwing when the input does not match inputFormat.
          */
         public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate)
         {

         Date parsed = null;
         String outputDate = "";

         // Both formatters use the default locale, so month and day names in the input must be in
         // the device language to parse.
         SimpleDateFormat df_input  = new SimpleDateFormat(inputFormat, java.util.Locale.getDefault());
         SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, java.util.Locale.getDefault());

         try{
         parsed = df_input.parse(inputDate);
         outputDate = df_output.format(parsed);

         }
         catch (ParseException e){

         }

         // An empty string here means the parse failed and is the only failure signal callers get.
         return outputDate;

         }
   /**
    * Shows an indefinite snackbar on MainActivity's fragment container with a green "Dismiss"
    * action on a white background. Does nothing when the container is null, and any error while
    * building it is only printed.
    */
   public static void ShowSnackBarNotification(String message)
     {
     if(MainActivity.mFragmentContainer != null)
     {
     try
     {
             // LENGTH_INDEFINITE keeps the message up until the user taps Dismiss or another
             // snackbar replaces it.
             final Snackbar snackBar = Snackbar.make(MainActivity.mFragmentContainer, message, Snackbar.LENGTH_INDEFINITE);
             // This first show uses a placeholder action; the later setAction replaces it with the
             // Dismiss handler and the second show call keeps it displayed.
             snackBar.setAction("Action", null).show();
             View snackBarView = snackBar.getView();
             // The message TextView is looked up by the Material library's snackbar_text id so its
             // color can be changed.
             TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);

     // Both branches apply the same colors; Lollipop and later read them through ContextCompat,
     // while older releases use Resources.getColor directly.
     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
     {

             snackBar.setActionTextColor(ContextCompat.getColor(MainActivity.context, R.color.chat_green)).setAction("Dismiss", new View.OnClickListener()
     {
             @Override
             public void onClick(View v)
             {
             snackBar.dismiss();
             }
             });
             snackBarView.setBackgroundColor(ContextCompat.getColor(MainActivity.context, R.color.white));
             textView.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.colorPrimary));
     }
     else
     {
             snackBar.setActionTextColor(MainActivity.context.getResources().getColor(R.color.chat_green)).setAction("Dismiss", new View.OnClickListener()
     {
             @Override
             public void onClick(View v)
             {
             snackBar.dismiss();
             }
             });
             snackBarView.setBackgroundColor(MainActivity.context.getResources().getColor(R.color.white));
             textView.setTextColor(MainActivity.context.getResources().getColor(R.color.colorPrimary));
     }
             // Calling show again on a snackbar already showing keeps it visible with the restyled
             // action and colors.
             snackBar.show();
     }
     catch (Exception e)
     {
             e.printStackTrace();
     }
     }
     }

     /**
      * Returns the saved "token" preference; the year computed first does not affect the result.
      */
     public static String tokenValue()
     {

             Calendar calendar = Calendar.getInstance();
     String CurDate = String.valueOf(calendar.get(Calendar.YEAR));

     return PreferenceConfigration.getPreference("token");
     }
         /**
          * Turns store master entries into rows and appends them to the caller's list. Some values
          * are stored under both a descriptive key and a numbered key, so the store id appears as
          * "id", "store_id" and "key1", and the retailer name as "name", "shop_name", "key2" and
          * "key4".
          */
         public static ArrayList<HashMap<String, String>> Store_List(ArrayList<HashMap<String, String>> map_list, StoreMasterModel.Data[] data)
         {
         // Errors, including a null data array, are caught and printed, so the caller gets back
         // its list with whatever rows were added before the failure.
         try
         {
         if (data.length != 0)
         {
                 for (StoreMasterModel.Data data1 : data)
         {
                 HashMap<String, String> map = new HashMap<>();
                 map.put("name", data1.getRetailer_name());
                 map.put("id", data1.getStore_id());
                 map.put("store_id", data1.getStore_id());
                 map.put("store_image", data1.getStore_image());
                 map.put("asm_code", data1.getAsm_code());
                 map.put("asm_name", data1.getAsm_name());
                 map.put("rso_code", data1.getRso_code());
                 map.put("gst", data1.getGst());
                 map.put("locality", data1.getLocality());
                 map.put("latitude", data1.getLatitude());
                 map.put("longitude", data1.getLongitude());
                 map.put("rso_name", data1.getRso_name());
                 map.put("store_classification", data1.getStore_classification());
                 map.put("shop_name", data1.getRetailer_name());
                 map.put("pan", data1.getPan());
                 map.put("zone", data1.getZone());
                 map.put("contact_person_name", data1.getContact_person_name());
                 map.put("mobile", data1.getMobile());
                 map.put("city", data1.getCity());
                 map.put("state", data1.getState());
                 map.put("pincode", data1.getPincode());
                 map.put("address", data1.getAddress());
                 map.put("email", data1.getEmail());
                 map.put("key1", data1.getStore_id());
                 map.put("key2", data1.getRetailer_name());
                 map.put("key3", data1.getCity());
                 map.put("key4", data1.getRetailer_name());
                 map.put("key5", data1.getLatitude());
                 map.put("key6", data1.getLongitude());
                 map.put("key7", data1.getCity());
                 map_list.add(map);
         }
         }
         }
         catch (Exception e)
         {
                 e.printStackTrace();
         }


         return map_list;
         }
         /**
          * Appends one row per ticket to the caller's list; errors are printed and the partial
          * list is returned.
          */
         public static ArrayList<HashMap<String, String>> Ticket_List(ArrayList<HashMap<String, String>> map_list, RsoTicketModel.Data[] data)
         {
         try
         {
         if (data.length != 0)
         {
                 for (RsoTicketModel.Data data1 : data)
         {
                 HashMap<String, String> map = new HashMap<>();
                 map.put("ticket_id", data1.getTicket_id());
                 map.put("id", data1.getId());
                 map.put("description", data1.getDescription());
                 // The ticket attachment is stored under the key "image", not "attachment".
                 map.put("image", data1.getAttachment());
                 map.put("date", data1.getDate());
                 map.put("remarks", data1.getRemarks());
                 map.put("type", data1.getType());
                 map.put("store_id", data1.getStore_id());
                 map.put("store_name", data1.getStore_name());
                 map.put("ticket_related", data1.getTicket_related());
                 map.put("status", data1.getStatus());
                 map.put("user_type", data1.getUser_type());
                 map.put("status_change_date", data1.getStatus_change_date());

                 map_list.add(map);
         }
         }
         }
         catch (Exception e)
         {
                 e.printStackTrace();
         }


         return map_list;
         }

   /**
    * Builds product rows and files each one into the overall list plus at most one category list
    * picked by its model name. The same HashMap object goes into both lists, so changing a row
    * through one list changes it in the other.
    */
   public static ArrayList<HashMap<String, String>> Product_New_List(ArrayList<HashMap<String, String>> map_list, ArrayList<HashMap<String, String>> bpm_map_list, ArrayList<HashMap<String, String>> nebulaizer_map_list, ArrayList<HashMap<String, String>> weightscale_map_list, ArrayList<HashMap<String, String>> thermometer_map_list, ArrayList<HashMap<String, String>> accessory_map_list, ArrayList<HashMap<String, String>> pulseoximeter_map_list, ProductModel.Data[] data)
         {
         try
         {
         if (data.length != 0)
         {
                 for (ProductModel.Data data1 : data)
         {
                 HashMap<String, String> map = new HashMap<>();
                 map.put("model_number", data1.getModel_number());
                 map.put("model", data1.getModel_name());
                 map.put("color", data1.getColor());
                 map.put("description", data1.getDescription());
                 // The "mrp" key holds the dealer price, so screens reading "mrp" show that value.
                 map.put("mrp", data1.getDealer_price());
                 map.put("part_code", data1.getPartcode());
         String type = data1.getModel_name();
         // Matching is exact and case-sensitive: "Thermometer" goes to thermometer_map_list, while
         // a name like "thermometer" or an unlisted category lands only in map_list. A null model
         // name throws inside the switch, which stops the loop at that row.
         switch (type)
         {
         case "BPM":
         bpm_map_list.add(map);
         break;
         case "Nebulizer":
         nebulaizer_map_list.add(map);
         break;
         case "Weight Scales":
         weightscale_map_list.add(map);
         break;
         case "Thermometer":
         thermometer_map_list.add(map);
         break;
         case "Accessory":
         accessory_map_list.add(map);
         break;
         case "Pulse Oximeter":
         pulseoximeter_map_list.add(map);
         break;
         }
         // Every row reaches map_list regardless of category, so map_list holds all products.
         map_list.add(map);
         }
         }
         }
         catch (Exception e)
         {
                 e.printStackTrace();
         }


         return map_list;
         }
         /**
          * Builds meeting-note rows, taking getMom when type is "mom" and getMom1 for any other
          * type. Entries whose chosen text is empty are skipped, so the result can be shorter than
          * data.
          */
         public static ArrayList<HashMap<String, String>> Mom_List(ArrayList<HashMap<String, String>> map_list, MomModel.Data[] data, String type)
         {
         try
         {
         if (data.length != 0)
         {
                 for (MomModel.Data data1 : data)
         {
                 HashMap<String, String> map = new HashMap<>();

                 map.put("date", data1.getDt());
                 map.put("role", data1.getRole());
                 map.put("name", data1.getName());
         // type must be non-null; a null type throws and the catch below ends the loop after the
         // first entry.
         if (type.equals("mom"))
         {
         // A row is added only after its note text is placed under "mom", so both variants share
         // the same key.
         if (!data1.getMom().equals(""))
         {
                 map.put("mom", data1.getMom());
                 map_list.add(map);
         }
         }
         else
         {
         if (!data1.getMom1().equals(""))
         {
                 map.put("mom", data1.getMom1());
                 map_list.add(map);
         }
         }

         }
         }
         }
         catch (Exception e)
         {
                 e.printStackTrace();
         }


         return map_list;
         }
         /**
          * Appends one row per category with its id and name under "category_id" and
          * "category_name".
          */
         public static ArrayList<HashMap<String, String>> Category_List(ArrayList<HashMap<String, String>> map_list, CategoryModel.Data[] data)
         {
         try
         {
         if (data.length != 0)
         {
                 for (CategoryModel.Data data1 : data)
         {
                 HashMap<String, String> map = new HashMap<>();
                 map.put("category_id", data1.getId());
                 map.put("category_name", data1.getName());
                 map_list.add(map);
         }
         }
         }
         catch (Exception e)
         {
                 e.printStackTrace();
         }


         return map_list;
         }
         /**
          * Appends one row per scheme with its id and name under "scheme_id" and "scheme_name".
          */
         public static ArrayList<HashMap<String, String>> Scheme_List(ArrayList<HashMap<String, String>> map_list, SchemeModel.Data[] data)
         {
         try
         {
         if (data.length != 0)
         {
                 for (SchemeModel.Data data1 : data)
         {
                 HashMap<String, String> map = new HashMap<>();
                 map.put("scheme_id", data1.getId());
                 map.put("scheme_name", data1.getName());
                 map_list.add(map);
         }
         }
         }
         catch (Exception e)
         {
                 e.printStackTrace();
         }


         return map_list;
         }


           /**
            * Fills two lists in step: map_list gets full inventory rows under descriptive keys and
            * map_list1 gets shorter rows under k1 to k6. Only map_list is returned, so callers
            * read map_list1 through the reference they passed in.
            */
           public static ArrayList<HashMap<String, String>> Inventory_List(ArrayList<HashMap<String, String>> map_list, ArrayList<HashMap<String, String>> map_list1, InventoryModel.Data.Subdata[] data)
           {
           try
           {
           if (data.length != 0)
           {
                   for (InventoryModel.Data.Subdata data1 : data)
           {
                   HashMap<String, String> map = new HashMap<>();
                   map.put("id", data1.getId());
                   map.put("model", data1.getModel());
                   map.put("price", data1.getPrice());
                   map.put("product_category", data1.getProduct_category());
                   map.put("qty", data1.getQuantity());
                   map.put("status", data1.getStatus());
                   map.put("total", data1.getTotal());
                   map.put("tran_id", data1.getUpdate_inventory_tran_id());
                   map_list.add(map);

                   // k1 and k5 both hold the model, followed by quantity, price, total and
                   // category; both rows are added in the same iteration so index i matches across
                   // the two lists.
                   HashMap<String, String> map1 = new HashMap<>();
                   map1.put("k1", data1.getModel());
                   map1.put("k2", data1.getQuantity());
                   map1.put("k3", data1.getPrice());
                   map1.put("k4", data1.getTotal());
                   map1.put("k5", data1.getModel());
                   map1.put("k6", data1.getProduct_category());
                   map_list1.add(map1);
           }
           }
           }
           catch (Exception e)
           {
                   e.printStackTrace();
           }


           return map_list;
           }


           /**
            * Appends one row per distributor entry of the Data_ad type, keyed by ad_code and
            * ad_name plus contact, location and image fields.
            */
           public static ArrayList<HashMap<String, String>> AD_List(ArrayList<HashMap<String, String>> map_list, DistributorModel.Data_ad[] data)
           {
           try
           {
           if (data.length != 0)
           {
                   for (DistributorModel.Data_ad data1 : data)
           {
                   HashMap<String, String> map = new HashMap<>();
                   map.put("ad_code", data1.getAd_code());
                   map.put("ad_name", data1.getAd_name());
                   map.put("city", data1.getCity());
                   map.put("contact_person_name", data1.getContact_person_name());
                   map.put("email", data1.getEmail());
                   map.put("mobile", data1.getMobile());
                   map.put("address", data1.getAddress());
                   map.put("locality", data1.getLocality());
                   map.put("state", data1.getState());
                   map.put("zone", data1.getZone());
                   map.put("latitude", data1.getLatitude());
                   map.put("longitude", data1.getLongitude());
                   map.put("image", data1.getImage());
                   map.put("rso_code", data1.getRso_code());
                   map_list.add(map);
           }
           }
           }
           catch (Exception e)
           {
                   e.printStackTrace();
           }


           return map_list;
           }

           /**
            * Appends one distributor row per entry; compared with AD_List it uses distributor_code
            * and distributor_name keys and adds "asm".
            */
           public static ArrayList<HashMap<String, String>> Distri_List(ArrayList<HashMap<String, String>> map_list, DistributorModel.Data[] data)
           {
           try
           {
           if (data.length != 0)
           {
                   for (DistributorModel.Data data1 : data)
           {
                   HashMap<String, String> map = new HashMap<>();
                   map.put("distributor_code", data1.getDistributor_code());
                   map.put("distributor_name", data1.getDistributor_name());
                   map.put("city", data1.getCity());
                   map.put("contact_person_name", data1.getContact_person_name());
                   map.put("email", data1.getEmail());
                   map.put("mobile", data1.getMobile());
                   map.put("address", data1.getAddress());
                   map.put("locality", data1.getLocality());
                   map.put("state", data1.getState());
                   map.put("zone", data1.getZone());
                   map.put("asm", data1.getAsm());
                   map.put("latitude", data1.getLatitude());
                   map.put("longitude", data1.getLongitude());
                   map.put("image", data1.getImage());
                   map.put("rso_code", data1.getRso_code());
                   map_list.add(map);
           }
           }
           }
           catch (Exception e)
           {
                   e.printStackTrace();
           }


           return map_list;
           }
           /**
            * Requests a single runtime permission; the outcome arrives in the activity's
            * onRequestPermissionsResult carrying the same requestCode.
            */
           public static void requestPermission(String permission, int requestCode, Activity context)
           {
             ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
           }
           /**
            * Returns true only when the permission is already granted, as reported by
            * checkSelfPermission for the given context.
            */
           public static boolean checkPermission(String permission, Context context, Activity activity)
           {
           int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
           return (permissionCheck == PackageManager.PERMISSION_GRANTED);
           }



}
