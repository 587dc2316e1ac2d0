/*
 * Lets the user edit and resubmit a distributor or AD record. The record's fields come from the
 * fragment arguments, the user must take a photo, and a location fix is required before sending.
 * Several sources write the fix into the shared companion latitude and longitude and tick the
 * checkboxes: the Play services last location in onConnected, the last-known fixes in fetchAgain,
 * the two LocationManager listeners and the fragment's own onLocationChanged. The submit button
 * runs a chain of field checks and then webService. webService refetches the location instead of
 * sending once five minutes have passed since initialTime; otherwise it posts the JSON body and
 * image and handles the reply by its status code. onDetach releases the Play services client and
 * both listeners.
 */
package com.ixdadex.triad.asmomron.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentSender
import android.content.SearchRecentSuggestionsProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.SearchRecentSuggestions
import android.provider.Settings
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ixdadex.triad.asmomron.R
import com.ixdadex.triad.asmomron.activity.MainActivity
import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack
import com.ixdadex.triad.asmomron.model.PJPmodel
import com.ixdadex.triad.asmomron.server.HitRequest
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration
import com.ixdadex.triad.asmomron.utility.UtilityMethods

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Calendar
import java.util.Locale
import java.util.UUID

import okhttp3.Request

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements both the Play services and the platform LocationListener as well as the connection
 * callbacks. turnOn registers this instance as the connection callback, while connection failures
 * go to a separate anonymous listener with an empty body.
 */
class LatLongUpdateDistriADFragment : Fragment(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    LocationListener, android.location.LocationListener {

    /**
     * Set in onCreateView and read in onResume, so onCreateView must have run before onResume; as
     * a lateinit it throws if read earlier.
     */
    private lateinit var mCtx: Context
    private var photoFile: File? = null

    /**
     * Sent as dis_code or ad_code, depending on type.
     */
    var pjPmodel: PJPmodel? = null
    var distri_id: String? = null
    var rootView: View? = null
    var distri_name: String? = null
    /**
     * Either "ad" or "distri" in the branches below. Any other value gets the distributor labels
     * but adds no code, name or type keys to the request body.
     */
    var type: String? = null
    private lateinit var float_next: FloatingActionButton

    lateinit var store: TextView
    var zone: String? = null
    var email: String? = null
    var mobile: String? = null
    var city: String? = null
    var state: String? = null
    var locality: String? = null
    var address: String? = null
    var contact_person_name: String? = null
    /**
     * Comes from the arguments and is sent as "rsoCode", separate from "rso_code", which
     * webService reads from preferences.
     */
    var rsoCode: String? = null
    /**
     * Besides holding the retry dialog, a non-null value adds "retry": "true" to the request body.
     */
    var mDailog: Dialog? = null
    /**
     * Written only by checkingValidity; true means the current fix was within 1 km of the given
     * point.
     */
    var validity: Boolean = false
    /**
     * An empty string means no photo yet, and the submit chain stops with "Take a selfie".
     * onActivityResult and createImageFile set it to an absolute file path.
     */
    var pathOfPic: String = ""
    /**
     * Rebuilt from scratch on every webService call.
     */
    var body: JSONObject? = null

    companion object {
        /**
         * Points at the most recently constructed instance, set in init. webService clears
         * checkboxes through this reference, so with two instances alive the newest one's boxes
         * are cleared.
         */
        lateinit var latLongUpdateDistriADFragment: LatLongUpdateDistriADFragment
        fun isValidEmail(target: String?): Boolean {
            return if (TextUtils.isEmpty(target)) {
                false
            } else {
                Patterns.EMAIL_ADDRESS.matcher(target).matches()
            }
        }

        /**
         * These are shared by every instance of the fragment; the init block clears them, so a fix
         * from an earlier visit elsewhere is not used. 0.0 is read everywhere as "no fix yet", so a
         * genuine fix at latitude 0 also counts as missing.
         */
        var latitude = 0.0
        var longitude = 0.0

        private val CAMERA_PIC_REQUEST = 10
        /**
         * Also used for the camera and write-storage requests in openCamera. A granted camera
         * permission therefore also reaches the location branch of onRequestPermissionsResult and
         * starts fetchLocationData and turnOn.
         */
        private val PERMISSION_REQUEST_CODE_LOCATION = 1

        /**
         * Removes the app's cache directory, the directory itself included, through deleteDir. Any
         * exception is swallowed.
         */
        fun deleteCache() {
            try {
                val dir = MainActivity.context.getCacheDir()
                deleteDir(dir)
            } catch (e: Exception) {
            }

        }

        /**
         * Deletes depth-first: children first, then the directory. It stops at the first child
         * that cannot be deleted and returns false, leaving the remaining entries. A null path or
         * a path that is neither a file nor a directory gives false.
         */
        fun deleteDir(dir: File?): Boolean {
            if (dir != null && dir.isDirectory()) {
                val children = dir.list()
                for (i in 0 until children.size) {
                    val success = deleteDir(File(dir, children[i]))
                    if (!success) {
                        return false
                    }
                }
                return dir.delete()
            } else return if (dir != null && dir.isFile()) {
                dir.delete()
            } else {
                false
            }
        }
    }

    /**
     * The photo path actually handed to the upload, copied from pathOfPic when the body is built.
     */
    var uploadPathOfPic: String = ""
    /**
     * Set true in onSaveInstanceState and false in onResume. The failure callback shows the retry
     * dialog only while this is false, so no dialog is opened after the state has been saved.
     */
    var isOnSaveInstanceStateCalled: Boolean = false
    var et_city: EditText? = null
    var et_email: EditText? = null
    var et_mobile: EditText? = null
    var et_state: EditText? = null
    var et_locality: EditText? = null
    var et_address: EditText? = null
    var et_contact_person_name: EditText? = null
    var et_distri_name: EditText? = null
    var et_zone: EditText? = null
    var tv_distri_image: TextView? = null
    lateinit var head:TextView
    private lateinit var iv_store: ImageView
    private lateinit var markCheckBox: CheckBox
    private lateinit var locationCheckBox: CheckBox
    /**
     * Starts at construction and is reset only when webService finds it more than five minutes
     * old, so it measures time since the last reset rather than the age of the fix itself.
     */
    var initialTime = Calendar.getInstance()
    /**
     * Holds the result of the latest isMockSettingsON call.
     */
    var isMock = false
    private lateinit var locationManager: LocationManager
    /**
     * Runs at construction, before onCreateView, so the companion reference is already this
     * instance when any listener fires.
     */
    init {
        latLongUpdateDistriADFragment = this
        latitude = 0.0
        longitude = 0.0
    }
    /**
     * Kilometres as text, written by claculateDistance.
     */
    var distance = ""
    /**
     * Written from background threads by getLocationAddress, either directly or from the geocoding
     * web response.
     */
    var addressText = ""
    /**
     * Created once by fetchLocationData and removed in onDetach.
     */
    private var locationListener: android.location.LocationListener? = null
    /**
     * Created once by fetchLocationDataNetwork and removed in onDetach.
     */
    private var networkLocationListener: android.location.LocationListener? = null
    /**
     * Built once by turnOn. Because turnOn does nothing while this is non-null, the settings check
     * and its dialog run only on the first call.
     */
    var googleApiClient: GoogleApiClient? = null
    lateinit var locationRequest: LocationRequest
    private lateinit var lay_picture: LinearLayout
    /**
     * The inflated view is kept in rootView. When the view is requested again, for example on
     * returning from the back stack, the same view is returned and none of the setup below runs
     * again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mCtx = MainActivity.context as MainActivity

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_lat_long_distri_ad_update, container, false)
                float_next = rootView!!.findViewById(R.id.float_next) as FloatingActionButton
                et_distri_name = rootView!!.findViewById(R.id.et_distri_name) as EditText
                et_address = rootView!!.findViewById(R.id.et_address) as EditText
                et_city = rootView!!.findViewById(R.id.et_city) as EditText
                et_contact_person_name = rootView!!.findViewById(R.id.et_name) as EditText
                et_email = rootView!!.findViewById(R.id.et_email) as EditText
                et_locality = rootView!!.findViewById(R.id.et_locality) as EditText
                et_state = rootView!!.findViewById(R.id.et_state) as EditText
                et_mobile = rootView!!.findViewById(R.id.et_mobile) as EditText
                et_zone = rootView!!.findViewById(R.id.et_zone) as EditText
                tv_distri_image = rootView!!.findViewById(R.id.distri_image) as TextView
                head=rootView!!.findViewById(R.id.Menu)
                locationManager = MainActivity.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Without arguments the fields stay empty and the header and labels keep their
                // layout defaults.
                if (arguments != null) {
                    distri_id = arguments!!.getString("distri_id")
                    distri_name = arguments!!.getString("distri_name")
                    type = arguments!!.getString("type")
                    email = arguments!!.getString("email")
                    mobile = arguments!!.getString("mobile")
                    city = arguments!!.getString("city")
                    state = arguments!!.getString("state")
                    locality = arguments!!.getString("locality")
                    address = arguments!!.getString("address")
                    contact_person_name = arguments!!.getString("contact_person_name")
                    zone = arguments!!.getString("zone")
                    rsoCode = arguments!!.getString("rsoCode")
                    et_zone!!.setText(zone)
                    et_mobile!!.setText(mobile)
                    et_state!!.setText(state)
                    et_locality!!.setText(locality)
                    et_email!!.setText(email)
                    et_contact_person_name!!.setText(contact_person_name)
                    et_city!!.setText(city)
                    et_address!!.setText(address)
                    et_distri_name!!.setText(distri_name)
                    if (type.equals("ad")) {
                        et_distri_name!!.setHint("AD Name*")
                        tv_distri_image!!.setText("AD Image*")
                        head.text="AD Update"

                    } else {
                        et_distri_name!!.setHint("Distributor Name*")
                        tv_distri_image!!.setText("Distributor Image*")
                        head.text="Distributor Update"
                    }
                }

            // The back arrow pops the activity's fragment back stack.
            val bac=rootView!!.findViewById<ImageView>(R.id.bac)
            bac.setOnClickListener(object : View.OnClickListener {
                override fun onClick(listener: View) {
                    (MainActivity.context as MainActivity).supportFragmentManager.popBackStack()
                }
            })
                // settingILF must run first: the location helpers below tick locationCheckBox and
                // markCheckBox, which are lateinit and would throw if not yet found.
                settingILF()
                clearLocationHistory()
                deleteCache()
                // When fine location is already granted, the request is still made and the fetches
                // start only if location is on and no longitude is known yet. When it is not
                // granted, only the request is made, and fetching starts from
                // onRequestPermissionsResult once it is granted.
                if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.context)) {
                    requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, MainActivity.context as AppCompatActivity)
                    if (UtilityMethods.isLocationEnabled(MainActivity.context) && longitude == 0.0) {
                        turnOn()
                        fetchAgain()
                        fetchLocationDataNetwork()
                    }
                } else {
                    requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, MainActivity.context as AppCompatActivity)
                }

                tv_distri_image!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(listener: View) {
                        openCamera()
                    }
                })

                // The fields are checked in a fixed order, and only the first failing one shows a
                // toast. For example, with every field filled but mobile "98765", the length check
                // (5, not 10) shows "Enter mobile no. of 10 digit". The length counts characters,
                // not digits.
                float_next.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(listener: View) {

                        if (!et_distri_name!!.text.toString().isEmpty()) {
                            if (pathOfPic != null && !pathOfPic.isEmpty()) {
                                if (!et_contact_person_name!!.text.toString().isEmpty()) {
                                    if (!et_email!!.text.toString().isEmpty()) {
                                        if (isValidEmail(et_email!!.text.toString())) {
                                            if (!et_mobile!!.text.toString().isEmpty()) {
                                                if (et_mobile!!.text.toString().length == 10) {
                                                    if (!et_zone!!.text.toString().isEmpty()) {
                                                        if (!et_address!!.text.toString().isEmpty()) {
                                                            if (!et_locality!!.text.toString().isEmpty()) {
                                                                if (!et_city!!.text.toString().isEmpty()) {
                                                                    if (!et_state!!.text.toString().isEmpty()) {
                                                                        // With no fix yet, fetching is restarted and a toast
                                                                        // is shown; nothing is sent, so the user must press
                                                                        // the button again once a fix arrives.
                                                                        if (latitude != 0.0) {
                                                                            webService()
                                                                        } else {
                                                                            if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.context)) {
                                                                                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, MainActivity.context as MainActivity)
                                                                                if (UtilityMethods.isLocationEnabled(MainActivity.context) && longitude == 0.0) {
                                                                                    turnOn()
                                                                                    fetchAgain()
                                                                                    fetchLocationDataNetwork()
                                                                                }
                                                                            } else {
                                                                                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, MainActivity.context as MainActivity)
                                                                            }
                                                                            Toast.makeText(MainActivity.context as MainActivity, "GPS taking time to fetch location", Toast.LENGTH_SHORT).show()
                                                                        }

                                                                    } else {
                                                                        Toast.makeText(MainActivity.context, "Enter state", Toast.LENGTH_LONG).show()
                                                                    }
                                                                } else {
                                                                    Toast.makeText(MainActivity.context, "Enter city", Toast.LENGTH_LONG).show()
                                                                }
                                                            } else {
                                                                Toast.makeText(MainActivity.context, "Enter locality", Toast.LENGTH_LONG).show()
                                                            }
                                                        } else {
                                                            Toast.makeText(MainActivity.context, "Enter address", Toast.LENGTH_LONG).show()
                                                        }
                                                    } else {
                                                        Toast.makeText(MainActivity.context, "Enter zone", Toast.LENGTH_LONG).show()
                                                    }
                                                } else {
                                                    Toast.makeText(MainActivity.context, "Enter mobile no. of 10 digit", Toast.LENGTH_LONG).show()
                                                }
                                            } else {
                                                Toast.makeText(MainActivity.context, "Enter mobile", Toast.LENGTH_LONG).show()
                                            }
                                        } else {
                                            Toast.makeText(MainActivity.context, "Enter valid email id", Toast.LENGTH_LONG).show()
                                        }
                                    } else {
                                        Toast.makeText(MainActivity.context, "Enter email id", Toast.LENGTH_LONG).show()
                                    }
                                } else {
                                    Toast.makeText(MainActivity.context, "Enter contact person name", Toast.LENGTH_LONG).show()
                                }
                            } else {
                                Toast.makeText(MainActivity.context, "Take a selfie", Toast.LENGTH_LONG).show()
                            }
                        } else {
                            // The distributor message appears only for type "distri"; every other
                            // value, null included, gets the AD message.
                            if (type.equals("distri")) {
                                Toast.makeText(MainActivity.context, "Enter distributor name", Toast.LENGTH_LONG).show()
                            } else {
                                Toast.makeText(MainActivity.context, "Enter AD name", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                })
        }

        return rootView
    }
    /**
     * Clears the saved-state flag so that failure dialogs may show again. With location on, the
     * boxes are ticked if a fix exists; otherwise fetching is started. With location off, turnOn
     * is called to prompt for settings, but that prompt appears only on the first call, because
     * the client then exists.
     */
    override fun onResume() {
        super.onResume()
        isOnSaveInstanceStateCalled=false
        if(UtilityMethods.isLocationEnabled(mCtx)){
            this.locationCheckBox.setChecked(true)
            if(latitude!=0.0){
                this.markCheckBox.setChecked(true)
            }
            else{
                fetchLocationData()
                turnOn()
            }
        }
        else{
            this.locationCheckBox.setChecked(false)
            this.markCheckBox.setChecked(false)
            turnOn()
        }
    }
    /**
     * markCheckBox is hidden but still toggled everywhere. The boxes start checked when the shared
     * latitude is already known.
     */
    private fun settingILF() {
        this.locationCheckBox=rootView!!.findViewById(R.id.locationCheckBox)
        this.markCheckBox=rootView!!.findViewById(R.id.markCheckBox)
        this.markCheckBox.setVisibility(View.GONE)
        if(latitude!=0.0){
            this.locationCheckBox.setChecked(true)
            this.markCheckBox.setChecked(true)
        }
    }
    /**
     * Connects the Play services client and asks whether high-accuracy location is satisfied.
     * setAlwaysShow(true) makes the system dialog appear when resolution is needed. That dialog is
     * started on the activity with request code 199, so its result reaches the activity's
     * onActivityResult rather than this fragment's handler, which only acts on its own camera code
     * and 24.
     */
    private fun turnOn() {
            if (googleApiClient == null) {
                googleApiClient = GoogleApiClient.Builder(MainActivity.context).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(object : GoogleApiClient.OnConnectionFailedListener {
                    override fun onConnectionFailed(connectionResult: ConnectionResult) {

                    }

                }).build()
                googleApiClient!!.connect()
                locationRequest = LocationRequest.create()
                // These 1 ms intervals feed only the settings check below; this request is not
                // used for location updates.
                locationRequest.setInterval(1)
                locationRequest.setFastestInterval(1)
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
                builder.setAlwaysShow(true)
                val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient!!, builder.build())
                result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
                    override fun onResult(result: LocationSettingsResult) {

                        val status = result.getStatus()
                        val status_code = status.getStatusCode()
                        when (status_code) {
                            LocationSettingsStatusCodes.SUCCESS -> locationCheckBox.setChecked(true) // All location settings are satisfied.
                            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                                status.startResolutionForResult(MainActivity.context as Activity, 199)
                            } catch (e: IntentSender.SendIntentException) {

                            }
                            // Any status other than SUCCESS, RESOLUTION_REQUIRED and CANCELED leaves the
                            // checkbox as it is.
                            LocationSettingsStatusCodes.CANCELED -> {
                                locationCheckBox.setChecked(false)
                            }
                        }
                    }
                })
            }
        }
    /**
     * Each tap requests at most one missing permission, in the order camera, write storage, read
     * storage, and the camera opens only when all three are granted; the user has to tap again
     * after each grant. The read-storage request uses code 121, which onRequestPermissionsResult
     * ignores.
     */
    fun openCamera() {
        photoFile = null
        when {
            !checkPermission(Manifest.permission.CAMERA, MainActivity.context) -> requestPermission(android.Manifest.permission.CAMERA, PERMISSION_REQUEST_CODE_LOCATION, MainActivity.context as MainActivity)
            !checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, MainActivity.context) -> requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_REQUEST_CODE_LOCATION, MainActivity.context as MainActivity)
            !checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, MainActivity.context) -> requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, 121, MainActivity.context as MainActivity)
            else -> {
                // Without an output extra the camera app returns a small bitmap in the "data"
                // extra, which onActivityResult saves to a file.
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                startActivityForResult(takePictureIntent, CAMERA_PIC_REQUEST)
               }
        }
    }

    /**
     * A successful camera result is saved through bitmapToFile, and the label turns into a green
     * "Selfie Taken". Request code 24 restarts fetchLocationData.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data :Intent?){
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode ==CAMERA_PIC_REQUEST && resultCode==Activity.RESULT_OK) {
                // Reads the thumbnail bitmap the camera returns under the key "data"; the
                // double-bang asserts fail if the intent or its extras are null.
                var file = bitmapToFile(data!!.extras!!.get("data") as Bitmap)
                pathOfPic = file.absolutePath
                if(pathOfPic!=null){
                  try {
                    tv_distri_image!!.setText("Selfie Taken")
                    tv_distri_image!!.setTextColor(ContextCompat.getColor(MainActivity.context, R.color.chatGreen))
                    tv_distri_image!!.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.green_tick, 0);
                    }
                    catch(e:Exception){
                        Toast.makeText(MainActivity.context, "Silicompressor error", Toast.LENGTH_LONG).show()
                        }
                  }
        }
        if(requestCode==24){
            fetchLocationData()
        }
    }

    /**
     * Writes the bitmap as a full-quality JPEG under a random UUID name in the app-private
     * "Images" directory. On IOException the trace is printed and the same File is still returned.
     */
    private fun bitmapToFile(bitmap: Bitmap): File {
        val wrapper = ContextWrapper(MainActivity.context) // Initialize a new file instance to save bitmap object
        var file = wrapper.getDir("Images", 0)
        file = File(file, "${UUID.randomUUID()}.jpg")

        try {
            val stream: OutputStream = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            stream.flush()
            stream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return file
    }

    /**
     * Shows a full-screen dialog; its yes button resends through webService and then cancels the
     * dialog. The dialog reference stays in mDailog, which marks later requests as retries.
     */
    fun RetryDialog() {
        try {
            mDailog = Dialog(MainActivity.context, R.style.LogoutDialog)
            mDailog!!.setCanceledOnTouchOutside(true)
            mDailog!!.setContentView(R.layout.retry_dialog)
            val window = mDailog!!.getWindow()
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val yes: Button = mDailog!!.findViewById(R.id.yes) as Button
            yes.setOnClickListener(object : View.OnClickListener {
                override fun onClick(listener: View) {
                    webService()
                    mDailog!!.cancel()
                }
            })

            mDailog!!.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Sets the flag before the state is saved, so the network failure callback skips showing the
     * retry dialog from this point on.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        isOnSaveInstanceStateCalled = true
        super.onSaveInstanceState(outState)
    }


    /**
     * Either restarts the location fetch, when the five-minute window has passed, or builds the
     * body from the current fields and posts it with the photo, passing "all_data" and "image" as
     * the part names to HitRequest.
     */
    fun webService() {
        var currenTime = Calendar.getInstance()
        var timeDiff = currenTime.timeInMillis - initialTime.timeInMillis

        // A location older than five minutes is fetched again instead of being submitted
        if (timeDiff > 300000) {
            // Goes through the companion reference, that is, the newest instance, not necessarily
            // this one.
            latLongUpdateDistriADFragment.markCheckBox.isChecked=false
            latLongUpdateDistriADFragment.locationCheckBox.isChecked=false
            initialTime=currenTime
            latitude=0.0
            longitude=0.0
            turnOn()
            fetchAgain()
            fetchLocationDataNetwork()
            fetchLocationData()
            return
        }
        try {
            // The body and photo are taken from the current fields on every call. Once
            // RetryDialog has run, mDailog stays set and every later call is marked a retry.
            uploadPathOfPic = pathOfPic
            body = JSONObject()
            body!!.put("rso_code", PreferenceConfigration.getPreference("uniquecode"))
            body!!.put("longitude", longitude)
            body!!.put("latitude", latitude);
            body!!.put("contact_person_name", et_contact_person_name!!.getText().toString());
            body!!.put("email", et_email!!.getText().toString());
            body!!.put("mobile", et_mobile!!.getText().toString());
            body!!.put("zone", et_zone!!.getText().toString());
            body!!.put("address", et_address!!.getText().toString());
            body!!.put("locality", et_locality!!.getText().toString());
            body!!.put("state", et_state!!.getText().toString())
            body!!.put("city", et_city!!.getText().toString());
            // Any type other than "distri" or "ad" sends none of the code, name or type keys.
            if (type.equals("distri")) {
                body!!.put("dis_code", distri_id);
                body!!.put("distributor_name", et_distri_name!!.getText().toString());
                body!!.put("type", "dis");
            }
            else if(type.equals("ad")){
                body!!.put("ad_code", distri_id);
                body!!.put("ad_name", et_distri_name!!.getText().toString());
                body!!.put("type", "ad");
            }
            body!!.put("rsoCode", rsoCode);
           body!!.put("token",UtilityMethods.tokenValue())
            body!!.put("device",PreferenceConfigration.getPreference("device"));
            if (mDailog != null) {
                body!!.put("retry", "true");
            }
        } catch (e: JSONException) {
             e.printStackTrace()
        }

        HitRequest.forJsonAndFile("all_data", "image", "https://backend.example/api/asm/update_distributor_ad.php", body.toString(), uploadPathOfPic, object : HitRequestCallBack {
            override fun onFailure(request: Request?, e: IOException?) {
                try {
                    // Shows the retry dialog only while a view exists and the state has not been
                    // saved; any exception on the way is swallowed.
                    if (rootView != null) {
                        if (!isOnSaveInstanceStateCalled) {
                            (MainActivity.context as MainActivity).runOnUiThread(object : Runnable {
                                override fun run() {
                                    try {
                                        if ((MainActivity.context as MainActivity) != null)
                                            RetryDialog()
                                    } catch (e: Exception) {

                                    }

                                }
                            })
                        }
                    }


                } catch (e: Exception) {

                }

            }

            // A null or empty reply is ignored. "message" is read before the status switch, so a
            // reply without it throws and is printed even for status "2". Status "0" toasts the
            // message, "2" toasts "data" and pops the back stack, and "-1" opens the request
            // dialog with the message; any other status does nothing.
            override fun onResponse(response: String?) {
                if (response != null && !response.isEmpty()) {
                    try {
                        val jsonObject = JSONObject(response)
                        val status = jsonObject.getString("status")
                        val msg = jsonObject.getString("message")
                        when (status) {
                            "0" -> {

                                (MainActivity.context as Activity).runOnUiThread(object : Runnable {
                                    override fun run() {
                                        Toast.makeText(MainActivity.context, msg, Toast.LENGTH_LONG).show()
                                    }
                                });
                            }


                            "2" ->{
                                val data = jsonObject.getString("data");
                                (MainActivity.context as Activity).runOnUiThread(object : Runnable {
                                    override fun run() {
                                        Toast.makeText(MainActivity.context, data, Toast.LENGTH_LONG).show()
                                    }
                                });
                                (MainActivity.context as MainActivity).supportFragmentManager.popBackStack();

                            }


                            "-1" -> {
                                val restartApp = jsonObject.getString("message")
                                (MainActivity.context as Activity).runOnUiThread(object : Runnable {
                                    override fun run() {
                                        if (restartApp.equals(restartApp, ignoreCase = true)) {
                                            UtilityMethods.requestDialog(restartApp)
                                        }
                                    }
                                })
                            }

                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
        })
    }

    /**
     * Creates an empty temp JPEG in the public Pictures directory, creating that directory when
     * missing, and stores its path in pathOfPic as a side effect.
     */
    private fun createImageFile(): File {

        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (!storageDir.exists())
            storageDir.mkdirs();

        val image = File.createTempFile("JPEG__",  /* suffix */".jpg",  storageDir /* directory */).also {
            pathOfPic = it.absolutePath
        }
        return image
    }

    /**
     * True only when the permission is granted for the given context.
     */
    fun checkPermission(permission: String, context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Only PERMISSION_REQUEST_CODE_LOCATION is handled, and only the first grant result is looked
     * at. Denial asks again straight away, unless the permission was denied for good (the system
     * then answers at once, which would loop).
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode == PERMISSION_REQUEST_CODE_LOCATION) {
               if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                  // On grant, the platform listener is registered before the Play services client
                  // is connected.
                  fetchLocationData()
                  turnOn()
                } else {
                   if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
                       requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, MainActivity.context as AppCompatActivity)
                    Toast.makeText(MainActivity.context, "Permission denied please provide permisssion to continue", Toast.LENGTH_LONG).show()
                }
            }


    }
    /**
     * Clears the recent search suggestions stored under the given authority; any exception is
     * swallowed.
     */
    private fun clearLocationHistory() {
        try {
            val suggestions = SearchRecentSuggestions(MainActivity.context, "com.google.android.maps.SearchHistoryProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES)
            suggestions.clearHistory()
        } catch (e: Exception) {

        }

    }
    /**
     * Uses last-known fixes only, without waiting for new ones, and tries the network provider
     * first. location is assigned before the mock check, so any non-null network fix, whether
     * stored or rejected as mock, skips the GPS fallback.
     */
    private fun fetchAgain() {
        locationManager = MainActivity.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        val isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isNetworkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        if (isGPSEnable || isNetworkEnable) {
            var location: Location? = null
            if (isNetworkEnable) {
                // Returns only when both fine and coarse location are missing.
                if (ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return
                }
                if (locationManager != null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                    // A mock fix is not stored.
                    if (location != null && !isMockSettingsON(location)) {
                        latitude = location.latitude
                        longitude = location.longitude
                        // The address lookup runs on its own thread, because the Geocoder call
                        // blocks.
                        var thread = Thread(object : Runnable {
                            override fun run() {
                                getLocationAddress(latitude, longitude)
                            }
                        })
                        thread.start()
                        locationCheckBox.isChecked=true
                        markCheckBox.isChecked=true
                    }
                }
            }

            if (isGPSEnable && location == null) {
                if (locationManager != null) {
                    val gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    if (gpsLocation != null && !isMockSettingsON(gpsLocation)) {
                        location = gpsLocation

                        latitude = location!!.latitude
                        longitude = location.longitude
                        var thread = Thread(object : Runnable {
                            override fun run() {
                                getLocationAddress(latitude, longitude)
                            }
                        })
                        thread.start()
                        locationCheckBox.isChecked=true
                        markCheckBox.isChecked=true
                    }
                }
            }
        }
    }
    /**
     * Registers the network listener, made once, with the network provider: 2 ms minimum time and
     * 1 m minimum distance; a later call replaces its earlier request. Mock fixes are dropped.
     */
    private fun fetchLocationDataNetwork() {
        if (networkLocationListener == null) networkLocationListener = object : android.location.LocationListener {

            override fun onLocationChanged(location: Location) {
                if (isMockSettingsON(location)) {
                    return
                }
                latitude = location.latitude
                longitude = location.longitude
                var thread = Thread(object : Runnable {
                    override fun run() {
                        getLocationAddress(latitude, longitude)
                    }
                })
                thread.start()
                locationCheckBox.isChecked=true
                markCheckBox.isChecked=true
                // Checked after the fix has already been stored; a missing permission only
                // triggers a new request.
                if (ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, MainActivity.context as MainActivity)
                }

            }

            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}


            override fun onProviderEnabled(provider: String) {}

            override fun onProviderDisabled(provider: String) {}
        }

        if (ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, MainActivity.context as AppCompatActivity)
            return
        }
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2, 1.toFloat(), networkLocationListener!!)
        }
    }
    /**
     * On KitKat and later, the fix's own mock flag decides. On older versions, the global
     * allow-mock setting decides: anything other than "0" counts as mock. The result is also kept
     * in isMock.
     */
    fun isMockSettingsON(location: Location):Boolean {
        // returns true if mock location enabled, false if not enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            areThereMockPermissionApps(MainActivity.context);
             isMock = location.isFromMockProvider;
        } else {
            val mock = Settings.Secure.getString(MainActivity.context.contentResolver, Settings.Secure.ALLOW_MOCK_LOCATION);
            isMock = !mock.equals("0");
        }
        return isMock;
    }
    /**
     * Counts installed apps, other than this one, that request ACCESS_MOCK_LOCATION. Each app is
     * counted at most once because of the break, and packages that fail to load are skipped. True
     * when at least one is found.
     */
    fun areThereMockPermissionApps(context: Context): Boolean {
        var count = 0
        val pm = context.packageManager
        val packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (applicationInfo in packages) {
            try {
                val packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                    PackageManager.GET_PERMISSIONS);
                val reqPermissions = packageInfo.requestedPermissions
                if (reqPermissions != null) {
                    for (i in reqPermissions.indices) {
                        if (reqPermissions[i] == "android.permission.ACCESS_MOCK_LOCATION"
                            && !applicationInfo.packageName.equals (context.packageName)) {
                            count++;
                            break;
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
        return count > 0
    }
    /**
     * Creating the listener and registering it both happen inside the null check, so only the
     * first call registers; later calls return at once.
     */
    private fun fetchLocationData() {
        if (locationListener == null) {

             locationListener = object : android.location.LocationListener {
                override fun onLocationChanged(location: Location) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // A fix is dropped when it is marked as mock, and it is checked again
                        // through isMockSettingsON, which on older versions looks at the system
                        // setting instead.
                        if (location.isFromMockProvider()) {

                            return
                        }
                    }
                    if (isMockSettingsON(location)) {

                        return
                    }
                    latitude = location.latitude
                    longitude = location.longitude
                    locationCheckBox.isChecked=true
                    markCheckBox.isChecked=true
                    if ((!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.context))) {
                    }
                }


                override fun onProviderDisabled(provider: String) {}

                // onProviderEnabled(String, int): This is called
                // when the provider is enabled by the user.
                override fun onProviderEnabled(provider: String) {}

                // onStatusChanged(String, int, Bundle): This is called
                // when the provider has a change in status.
                // Status can be one of three Integers: OUT_OF_SERVICE,
                // TEMPORARILY_UNAVAILABLE or AVAILABLE.
                override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
            }
            if (ActivityCompat.checkSelfPermission(MainActivity.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE_LOCATION, MainActivity.context as AppCompatActivity)
                return
            }
            // Prefers the network provider and falls back to GPS only when network is off, with 5
            // ms and 1 m as the minimum time and distance; when both are off nothing is
            // registered.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5L, 1.toFloat(), locationListener!!)
            } else {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5L, 1.toFloat(), locationListener!!)
                }
            }
        }
    }
    /**
     * Straight-line distance from the given point to the current fix, in kilometres as Float text;
     * for example, 1500 m gives "1.5".
     */
    fun claculateDistance(lat:Double,lng:Double) {
        var locationA = Location("point A");
        locationA.setLatitude(lat)
        locationA.setLongitude(lng)
        var locationB = Location("point B");
        locationB.setLatitude(latitude)
        locationB.setLongitude(longitude)
        distance=(locationA.distanceTo(locationB)/1000).toString()
    }
    /**
     * Meant to run off the main thread, as its callers do. It tries the platform Geocoder for one
     * result first and asks the geocoding web service only when that throws or finds nothing.
     */
    fun getLocationAddress(lat:Double,lng:Double) {
        var geocoder: Geocoder
        var addresses: List<Address>?
        geocoder = Geocoder(MainActivity.context, Locale.getDefault())
        try{
            addresses= geocoder.getFromLocation(lat, lng, 1);
        }
        catch (e:Exception){
            e.printStackTrace()
            addresses=null
        }
        // No address from the geocoder: ask the geocoding web service instead
        if (addresses == null || addresses.size == 0) {
            HitRequest.forGetRequestOnly("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng
                + "&key=YOUR_API_KEY", object : HitRequestCallBack {
                override fun onResponse(response: String?) {
                    try {
                        var jsonobj = JSONObject(response)
                        if (jsonobj.get("status").equals("OK")) {
                            // Takes the formatted address of the second entry in "results"; JSON
                            // errors are printed and addressText keeps its old value.
                            val obj = JSONArray(jsonobj.get("results").toString()).get(1) as JSONObject
                            addressText = obj.get("formatted_address") as String;
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(request: Request?, e: IOException?) {
                }
            })
        }
        else{
            var address=addresses?.get(0)
            // The first three address lines are joined with no separator between them.
            addressText=address!!.getAddressLine(0) + address!!.getAddressLine(1) + address!!.getAddressLine(2)
        }
    }
    /**
     * The request is made through the fragment, so its result arrives at this fragment's
     * onRequestPermissionsResult.
     */
    fun requestPermission(permission: String, requestCode: Int, activity: AppCompatActivity) {
        requestPermissions(arrayOf(permission), requestCode)
    }
    /**
     * Unparsable coordinates show a snackbar and give false. Otherwise the point counts as valid
     * when it lies within 1 km of the current fix: 0.8 km is true and 1.2 km is false. In the true
     * case, the address and the distance are computed on a background thread.
     */
    private fun checkLocationValidity(lat:String,lng:String) : Boolean {
        var locationA=Location("point A")
        try {
        locationA?.setLatitude(lat.toDouble())
        locationA?.setLongitude(lng.toDouble())
        }
        catch(e:Exception){
            UtilityMethods.ShowSnackBarNotification("Correct this store's location from panel");
            return false;
        }
        var locationB=Location("point B")
        locationB?.setLatitude(latitude)
        locationB?.setLongitude(longitude)
        var distance:Float = locationA!!.distanceTo(locationB)/1000
        if(distance<=1.0f) {
            var thread = Thread(object : Runnable {
                override fun run() {
                    getLocationAddress(lat.toDouble(), lng.toDouble())
                    claculateDistance(lat.toDouble(), lng.toDouble())
                }
            })
            thread.start()
            return true
        }
        return false

    }
    /**
     * Without a fix it only toasts and sets validity false. With a fix it records whether the
     * point is within 1 km and submits only in that case.
     */
    private fun checkingValidity(storeName:String,lat:String,lng:String){
        if(latitude!=0.0) {
            if(!checkLocationValidity(lat,lng)){
                Toast.makeText(MainActivity.context, "You are not at store", Toast.LENGTH_LONG).show()
                validity=false
            }
            else validity=true

            if(validity) {
                webService()
            }
        }
        else{
            Toast.makeText(MainActivity.context,"Wait fetching location",Toast.LENGTH_LONG).show()
            validity=false
        }
    }

    /**
     * Disconnects the Play services client and removes both LocationManager listeners so that no
     * more updates arrive after detach.
     */
    override fun onDetach() {
        super.onDetach()
        if (googleApiClient != null && googleApiClient!!.isConnected) {
            googleApiClient!!.disconnect();
        }
        locationListener?.let { locationManager.removeUpdates(it) }
        networkLocationListener?.let { locationManager.removeUpdates(it) }
    }
    /**
     * Reads the last fused location once the client connects. Without fine location permission or
     * without a last location, the coordinates stay as they are; the boxes are ticked only for a
     * non-zero latitude.
     */
    override fun onConnected(p0: Bundle?) {

        if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.context))
        {
            return
        }
        var location: Location?=null
        if (googleApiClient != null && googleApiClient!!.isConnected()) {
            location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient!!)
        }
        if(location!=null) {
            latitude = location!!.latitude
            longitude = location!!.longitude
            if(latitude!=0.0){
                locationCheckBox.setChecked(true)
                markCheckBox.setChecked(true)
            }
        }
    }

    override fun onConnectionSuspended(p0: Int) {

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }

    /**
     * Unlike the two listeners, this callback stores the fix without any mock check.
     */
    override fun onLocationChanged(location: Location) {
        latitude = location.latitude
        longitude = location.longitude
        if(latitude!=0.0){
            locationCheckBox.setChecked(true)
            markCheckBox.setChecked(true)
        }
    }

}
