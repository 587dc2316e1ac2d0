/*
 * Shows a retailer's stock reorder (indent) records from the backend in a pull-to-refresh list. It
 * also lets the user either open a new indent form or send a "no update" with remarks.
 * onCreateView builds the view once, copies the store id, name and transaction id from the
 * arguments into static fields, wires the buttons and starts viewIndentFormData. That method posts
 * JSON and, in its callback, builds IndentFormListModel rows that the UI thread swaps into
 * indentFormList. Row taps and the "yes" button open other fragments through the
 * AddFragmentCallBack host captured in onAttach, and apiNoUpdate posts remarks and pops the back
 * stack on success.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.ViewIndentFormAdapter;
import com.ixdadex.triad.asmomron.dialog.DialogRemarks;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.model.IndentFormListModel;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.ixdadex.triad.asmomron.utility.UtilityMethods;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Implements OnItemClickListener itself so that taps on the list rows land in onItemClick, which
 * reads the tapped row from indentFormList by position.
 */
public class IndentViewFragment extends Fragment implements AdapterView.OnItemClickListener {
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  /**
   * Backing list handed to every ViewIndentFormAdapter. It is only cleared and refilled on the UI
   * thread, and whether it is empty decides whether onResume fetches again.
   */
  private ArrayList<IndentFormListModel> indentFormList = new ArrayList<>();
  ViewIndentFormAdapter adapter;
  /**
   * Static, so these values are shared by every instance and outlive this fragment. They are set
   * from the arguments in onCreateView and read by the "yes" handler and apiNoUpdate, which sends
   * transactionId as beatplan_id.
   */
  public static String storeId;
  public static String storeName;
  public static String transactionId;
  private String mParam1;
  private String mParam2;
  /**
   * The reorderCount fields must hold integer text before setData runs. The monthName fields are
   * filled in onCreateView with the current month first, then the two before it.
   */
  private String reorderCount1,  monthName1, reorderCount2, monthName2, reorderCount3, monthName3;
  private AddFragmentCallBack mListener;
  private View rootView;
  private ListView listview;
  private String uniquecode;
  private IndentFormListModel viewIntentForm;
  private BarChart mChartBar;
  Button bt_update_yes, bt_update_no;
  DialogRemarks dialogRemarks;
  LinearLayout empty_view;
  ImageView bac;
  private SwipeRefreshLayout indentFormSwipeRefreshLayout;
  public IndentViewFragment() {
    // Required empty public constructor
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mParam1 = getArguments().getString(ARG_PARAM1);
      mParam2 = getArguments().getString(ARG_PARAM2);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is built only the first time. When the fragment comes back from the back stack, the
    // cached rootView is returned and none of this setup or the first fetch runs again, so
    // refreshing then relies on onResume.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_indent_view, container, false);
      LinearLayout add_layout=(LinearLayout) rootView.findViewById(R.id.layout_new_reorder);
      // The chart layout is inflated with no parent, and only the chart reference is taken from it
      // for setData.
      View v = getLayoutInflater().inflate(R.layout.graph_layout_view_stock_reorder, null);
      listview = (ListView) rootView.findViewById(R.id.view_indentform_listview);
      mChartBar = v.findViewById(R.id.chart_bar);
      bt_update_yes = (Button) rootView.findViewById(R.id.bt_update_yes);
      bt_update_no = (Button) rootView.findViewById(R.id.bt_update_no);
      empty_view = (LinearLayout) rootView.findViewById(R.id.emptyView);
      bac =(ImageView)rootView.findViewById(R.id.bac);
      // Back arrow: pops the top back stack entry through the activity held in
      // MainActivity.context.
      bac.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ((MainActivity)MainActivity.context).getSupportFragmentManager().popBackStack();
        }
      });

      // "Yes" opens IntentFormFragment and passes on the same s2/s3/s4 values this fragment
      // received. Any exception, including one from a null mListener, is only printed.
      bt_update_yes.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          try {
            IntentFormFragment detailFragment = new IntentFormFragment();
            Bundle extras = new Bundle();
            extras.putString("s2", storeId);
            extras.putString("s3", storeName);
            extras.putString("s4", transactionId);
            detailFragment.setArguments(extras);
            mListener.replaceFragment(detailFragment, true, "Indent Form Add", "Indent Form Add");
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
      bt_update_no.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // Each tap builds a new dialog and overwrites the field, so apiNoUpdate always drives
          // the most recently shown dialog.
          dialogRemarks=new DialogRemarks(MainActivity.context,R.style.DialogShort,"Cancel","Update");
          dialogRemarks.show();

          dialogRemarks.bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              dialogRemarks.dismiss();

            }
          });
          dialogRemarks.bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // An empty remark blocks the request with a toast. Text made only of spaces is not
              // empty and is sent.
              if (!dialogRemarks.et_remarks.getText().toString().isEmpty()) {
                apiNoUpdate(dialogRemarks.et_remarks.getText().toString());
              }
              else{
                Toast.makeText(MainActivity.context,"Provide remarks",Toast.LENGTH_SHORT).show();
              }

            }
          });
        }
      });
      // The arguments are read before the first fetch because viewIndentFormData sends storeId as
      // retailer_id.
      if (getArguments() != null) {
        storeId = getArguments().getString("s2");
        storeName = getArguments().getString("s3");
        transactionId = getArguments().getString("s4");
      }
      listview.setOnItemClickListener(this);
      // Calendar.add rolls over the year: on a January date with an English locale the names are
      // "January", "December", "November". The names follow the device's default language.
      Calendar cal = new GregorianCalendar();
      cal.setTime(new Date());
      SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.getDefault());
      // month names of the current and the two previous months
      monthName1 = month_date.format(cal.getTime());
      cal.add(Calendar.MONTH, -1);
      monthName2 = month_date.format(cal.getTime());
      cal.add(Calendar.MONTH, -1);
      monthName3 = month_date.format(cal.getTime());
      indentFormSwipeRefreshLayout = rootView.findViewById(R.id.view_indentform_swipe_refresh_layout);
      indentFormSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
      // The pull gesture only hides the spinner after 1500 ms; it does not call
      // viewIndentFormData.
      indentFormSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              indentFormSwipeRefreshLayout.setRefreshing(false);
            }
          }, 1500);
        }
      });
      // The list is shown and the empty view hidden before the first response. Statuses "0" and
      // "2" later reverse this.
      indentFormSwipeRefreshLayout.setVisibility(View.VISIBLE);
      empty_view.setVisibility(View.GONE);
      // Kept in a field so onResume can repeat the request with the same code.
      uniquecode = PreferenceConfigration.getPreference("uniquecode");
      viewIndentFormData(uniquecode);
    }
    return rootView;
  }
  /**
   * Builds a three-bar chart. Bars 0, 1 and 2 carry reorderCount1..3 and are labelled
   * monthName1..3, newest month on the left. The bars parse with Float.parseFloat and the axis
   * bounds with Integer.parseInt, so null or non-integer text such as "3.5" throws
   * NumberFormatException here.
   */
  private void setData() {
    ArrayList<BarEntry> values = new ArrayList<>();
    values.add(new BarEntry(0, Float.parseFloat(reorderCount1)));
    values.add(new BarEntry(1, Float.parseFloat(reorderCount2)));
    values.add(new BarEntry(2, Float.parseFloat(reorderCount3)));
    String[] months = new String[]{monthName1, monthName2, monthName3};
    mChartBar.getXAxis().setValueFormatter(new IndexAxisValueFormatter(months));
    XAxis xAxis = mChartBar.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setDrawLabels(true);
    xAxis.setDrawGridLines(false);
    xAxis.setDrawAxisLine(true);
    YAxis leftAxis = mChartBar.getAxisLeft();
    leftAxis.setAxisMinimum(0);
    // The axis top is the largest count plus one, and on a tie the earlier branch wins. Example:
    // counts 4, 7, 2 fail the first test (4 < 7) and pass the second (7 >= 4 and 7 >= 2), so the
    // maximum is 8.
    if ((Integer.parseInt(reorderCount1) >= Integer.parseInt(reorderCount2)) && (Integer.parseInt(reorderCount1) >= Integer.parseInt(reorderCount3))) {
      leftAxis.setAxisMaximum(Integer.parseInt(reorderCount1) + 1);
    } else if ((Integer.parseInt(reorderCount2) >= Integer.parseInt(reorderCount1)) && (Integer.parseInt(reorderCount2) >= Integer.parseInt(reorderCount3))) {
      leftAxis.setAxisMaximum(+Integer.parseInt(reorderCount2) + 1);
    } else {
      leftAxis.setAxisMaximum(Integer.parseInt(reorderCount3) + 1);
    }
    YAxis rightAxis = mChartBar.getAxisRight();
    rightAxis.setEnabled(false);
    BarDataSet set1;
    set1 = new BarDataSet(values, "Last 3 Months ReOrders");
    // setColors applies the colours to the entries in order: bar 0 red, bar 1 blue, bar 2 orange.
    final int red = ContextCompat.getColor(MainActivity.context, R.color.red);
    final int blue = ContextCompat.getColor(MainActivity.context, R.color.login_btn_color);
    final int orange = ContextCompat.getColor(MainActivity.context, R.color.orange);
    set1.setDrawIcons(false);
    set1.setIconsOffset(new MPPointF(0, 40));
    set1.setColors(red, blue, orange);
    BarData data = new BarData(set1);
    // Value labels above the bars use MyValueFormatter, so counts print as whole numbers.
    data.setValueFormatter(new MyValueFormatter());
    data.setValueTextSize(11f);
    data.setValueTextColor(Color.WHITE);
    mChartBar.setData(data);
    Description d = new Description();
    d.setText("");
    mChartBar.setDescription(d);
    // Clears any highlighted bar before invalidate redraws the chart with the new data.
    mChartBar.highlightValues(null);
    mChartBar.invalidate();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refetches only when rows are already loaded, so the first resume after creation does not
    // repeat the fetch started in onCreateView. A first fetch that returned no rows is not retried
    // here.
    if (!indentFormList.isEmpty())
      viewIndentFormData(uniquecode);
  }

  /**
   * Posts rso_code, retailer_id (storeId), token and device. If building the JSON fails,
   * requestData stays null and the method returns without a request.
   */
  private void viewIndentFormData(String uniqueCode) {
    JSONStringer requestData = null;
    try {
      requestData = new JSONStringer().object()
          .key("rso_code").value(uniqueCode)
          .key("retailer_id").value(storeId)
          .key("token").value(UtilityMethods.tokenValue())
          .key("device").value(PreferenceConfigration.getPreference("device"))
          .endObject();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (requestData == null)
      return;
    String API_URI = "https://backend.example/api/asm/stock_reorder_data.php";
    // Every view change in this callback is posted through runOnUiThread. onFailure is empty, so a
    // network failure leaves the list and views as they were.
    HitRequest.forJsonOnly(API_URI, requestData.toString(), new HitRequestCallBack() {
      @Override
      public void onFailure(Request request, IOException e) {

      }

      @Override
      public void onResponse(final String response) {
        if ((response != null) && (!response.isEmpty())) {
          JSONObject jsonObject ;
          try {
            jsonObject = new JSONObject(response);
            final String status = jsonObject.getString("status");
            final String msg = jsonObject.getString("message");
            // Status "0" shows "message" and the empty view, "1" loads rows, "2" shows the text
            // held in "data", and "-1" shows "message" in a dialog. Any other value changes
            // nothing. A missing "status" or "message" throws, and the outer catch only prints it.
            if (status.equals("0")) {
              ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  UtilityMethods.ShowSnackBarNotification(msg);
                  indentFormSwipeRefreshLayout.setVisibility(View.GONE);
                  empty_view.setVisibility(View.VISIBLE);
                }
              });
            } else if (status.equals("1")) {
              // Rows are collected in a local list and handed to the UI thread, so indentFormList
              // is not touched from the callback. A single missing key makes getString throw, and
              // the whole response is dropped.
              final ArrayList<IndentFormListModel> rows = new ArrayList<>();
              JSONArray jsonArray = (JSONArray) jsonObject.get("data");
              if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                  JSONObject object = jsonArray.getJSONObject(i);
                  viewIntentForm = new IndentFormListModel();
                  viewIntentForm.setRq_date(object.getString("request_date"));
                  // rd_code is not in the response and is set to one space, so the viewer's
                  // retailerCode is always " ". order_logging_tran_id is stored twice, as
                  // transaction_id and as order_logging_tran_id.
                  viewIntentForm.setRd_code(" ");
                  viewIntentForm.setTransaction_id(object.getString("order_logging_tran_id"));
                  viewIntentForm.setPo_no(object.getString("po_no"));
                  viewIntentForm.setPo_date(object.getString("po_date"));
                  viewIntentForm.setDate_time(object.getString("date_time"));
                  viewIntentForm.setPo_value(object.getString("po_value"));
                  viewIntentForm.setImage_link(object.getString("image_link"));
                  viewIntentForm.setStatus(object.getString("status"));
                  viewIntentForm.setBeatplan_id(object.getString("beatplan_id"));
                  viewIntentForm.setScheme_id(object.getString("scheme_id"));
                  viewIntentForm.setScheme_name(object.getString("scheme_name"));
                  viewIntentForm.setSlab_id(object.getString("slab_id"));
                  viewIntentForm.setSlab_name(object.getString("slab_name"));
                  viewIntentForm.setOrder_logging_tran_id(object.getString("order_logging_tran_id"));
                  rows.add(viewIntentForm);
                }

              }
              ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  try {
                    // The list is refilled in place and a new adapter is set on each successful
                    // response.
                    indentFormList.clear();
                    indentFormList.addAll(rows);
                    adapter = new ViewIndentFormAdapter(getActivity(), indentFormList);
                    if (listview != null) {
                      indentFormSwipeRefreshLayout.setVisibility(View.VISIBLE);
                      empty_view.setVisibility(View.GONE);
                      listview.setAdapter(adapter);
                      adapter.notifyDataSetChanged();
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              });
            }else if (status.equals("2")) {
             // For status "2" the text shown comes from the "data" key, not from "message".
             final String message = jsonObject.getString("data");
              ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  empty_view.setVisibility(View.VISIBLE);
                  indentFormSwipeRefreshLayout.setVisibility(View.GONE);
                  UtilityMethods.ShowSnackBarNotification(message);
                }
              });
            } else if(status.equals("-1")){
              final String restartAppMsg = jsonObject.getString("message");
                         ((Activity)MainActivity.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  if(restartAppMsg.equalsIgnoreCase(restartAppMsg)){
                    UtilityMethods.requestDialog(restartAppMsg);
                  }
                }
              });
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Toast.makeText(getActivity(), "Error in submission", Toast.LENGTH_SHORT).show();
            }
          });
        }
      }

    });


  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must implement AddFragmentCallBack or attaching throws. mListener is what
    // the "yes" button and row taps use to open other fragments.
    if (context instanceof AddFragmentCallBack) {
      mListener = (AddFragmentCallBack) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Dropped on detach so the fragment no longer holds its host.
    mListener = null;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    try {
      // Only the request date is reformatted, through UtilityMethods.parseDateTimeToddMMMyyyy. All
      // other fields pass through unchanged. Changing a bundle key changes what
      // IndentFormViewerFragment receives, and any exception here is printed and the tap does
      // nothing.
      String requestDate = UtilityMethods.parseDateTimeToddMMMyyyy(indentFormList.get(position).getRq_date());
      String rd_code = indentFormList.get(position).getRd_code();
      String order_logging_tran_id = indentFormList.get(position).getOrder_logging_tran_id();
      String po_no = indentFormList.get(position).getPo_no();
      String po_date = indentFormList.get(position).getPo_date();
      String po_value = indentFormList.get(position).getPo_value();
      String image_link = indentFormList.get(position).getImage_link();
      String status = indentFormList.get(position).getStatus();
      Bundle bundle = new Bundle();
      bundle.putString("requestDate", requestDate);
      bundle.putString("retailerCode", rd_code);
      bundle.putString("transactionId", order_logging_tran_id);
      bundle.putString("purchaseOrderNo", po_no);
      bundle.putString("purchaseOrderDate", po_date);
      bundle.putString("purchaseOrderValue", po_value);
      bundle.putString("imageUrl", image_link);
      bundle.putString("status", status);
      bundle.putString("date_time", indentFormList.get(position).getDate_time());
      bundle.putString("sch_id", indentFormList.get(position).getScheme_id());
      bundle.putString("sch_name", indentFormList.get(position).getScheme_name());
      bundle.putString("slab_id", indentFormList.get(position).getSlab_id());
      bundle.putString("slab_name", indentFormList.get(position).getSlab_name());
      Fragment indentFormFragment = new IndentFormViewerFragment();
      indentFormFragment.setArguments(bundle);
      mListener.replaceFragment(indentFormFragment, true, "Stock ReOrder", "Stock ReOrder");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Formats chart values with the pattern "###,###,##0": digits grouped, no fraction digits. With
   * an English locale, 1234.6f prints as "1,235". The grouping symbol follows the default locale.
   */
  public class MyValueFormatter implements IValueFormatter {


    private DecimalFormat mFormat;

    /**
     * The constructor is private, but the enclosing fragment can still create instances, as
     * setData does.
     */
    private MyValueFormatter() {

      mFormat = new DecimalFormat("###,###,##0");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

      return "" + mFormat.format(value);
    }
  }
  /**
   * Posts the remarks with type "order_logging" and sends transactionId as beatplan_id. The
   * dialog's right button is disabled and its loader shown until a callback restores them. Those
   * controls are restored after a response that parses as JSON, after an exception, and after a
   * network failure.
   */
  private void apiNoUpdate(String remarks) {
    JSONStringer stringer = null;
    try {
      String rso_code = PreferenceConfigration.getPreference("uniquecode");
      stringer = new JSONStringer().object()
          .key("rso_code").value(rso_code)
          .key("beatplan_id").value(transactionId)
          .key("retailer_id").value(storeId)
          .key("device").value(PreferenceConfigration.getPreference("device"))
          .key("token").value(UtilityMethods.tokenValue())
          .key("remarks").value(remarks)
          .key("type").value("order_logging")
          .endObject();

    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The right button stays disabled while the request runs, so the same remarks cannot be sent
    // twice from this dialog.
    dialogRemarks.bt_right.setEnabled(false);
    dialogRemarks.loaderLayout.setVisibility(View.VISIBLE);
    dialogRemarks.loader.startAnimation();
    String API_URI = "https://backend.example/api/asm/no_updation.php";
    HitRequest.forJsonOnly(API_URI, stringer.toString(), new HitRequestCallBack() {
      @Override
      public void onResponse(String response) {
        try {
          // new JSONObject throws on a null or non-JSON body. The catch below then restores the
          // dialog's controls and leaves the dialog open.
          final JSONObject jsonObject = new JSONObject(response);
          ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
              dialogRemarks.bt_right.setEnabled(true);
              dialogRemarks.loader.stopAnimation();
              dialogRemarks.loaderLayout.setVisibility(View.GONE);
            }
          });
          String statuss = jsonObject.getString("status");
          final String data = jsonObject.getString("message");
          // Status "2" sets StoreVisitFragment.ol_status to "1", shows the message, closes the
          // dialog and pops back to the previous screen. For any status other than "0" or "2", the
          // dialog stays open with its controls restored.
          if (statuss.equals("2")) {
            StoreVisitFragment.ol_status = "1";
            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                UtilityMethods.ShowSnackBarNotification(data);
                dialogRemarks.dismiss();
              }
            });
            ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
          } else if (statuss.equals("0")) {
            ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                try {
                  UtilityMethods.ShowSnackBarNotification(jsonObject.getString("message"));
                  dialogRemarks.dismiss();
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            });
            // The exact, case-sensitive message text decides whether a "0" reply is treated like
            // success: ol_status becomes "1" and the screen is popped.
            if (jsonObject.getString("message").equals("Status already marked successfully.")) {
              StoreVisitFragment.ol_status = "1";
              ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
            }
          }
        } catch (Exception e) {
          ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
              dialogRemarks.bt_right.setEnabled(true);
              dialogRemarks.loader.stopAnimation();
              dialogRemarks.loaderLayout.setVisibility(View.GONE);
            }
          });
          e.printStackTrace();
        }
      }

      // A network failure only restores the dialog's controls. The dialog stays open with the
      // remarks still entered, so the user can tap again.
      @Override
      public void onFailure(Request request, IOException e) {
        ((Activity) MainActivity.context).runOnUiThread(new Runnable() {
          @Override
          public void run() {
            dialogRemarks.bt_right.setEnabled(true);
            dialogRemarks.loader.stopAnimation();
            dialogRemarks.loaderLayout.setVisibility(View.GONE);
          }
        });
      }

    });

  }
}
