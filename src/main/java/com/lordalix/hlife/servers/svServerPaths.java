/*
 * Holds the addresses the app reaches: fixed constants in Google list-feed form, per-user
 * addresses read from the shared preferences, and the scan page. getSheetServer reads the
 * "sheetserver" preference and records a Context in the static gContext. serverURL uses that base
 * to rewrite Google Sheets, Docs and Drive addresses. redirect installs serverURL into a gdata
 * service so that every connection it opens is rewritten. Calls made without a Context, such as
 * those from redirect, rely on gContext having been set by an earlier call that passed one; until
 * then they fall back to the Google host.
 */
package com.lordalix.hlife.servers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gdata.client.Service;
import com.google.gdata.client.http.HttpGDataRequest;
import com.google.gdata.client.http.HttpUrlConnectionSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Addresses of the sheets, documents and pages the app reaches. Every value keeps the Google
 * list-feed shape https://spreadsheets.google.com/feeds/list/<KEY>/<WS>/private/full, because
 * callers cut and rebuild it. The sheet server's base address is one setting, the preference
 * "sheetserver" (default the real Google host), read only in getSheetServer; every request for
 * spreadsheets.google.com, docs.google.com and drive.google.com is sent there by serverURL.
 */
public class svServerPaths {

	/**
	 * Name of the shared-preferences file that every getter here reads; svDataViewerProfile opens
	 * the same file by the literal string, so both must change together.
	 */
	static final String PREFS = "com.lordalix.hlife.app";
	public static final String GOOGLE_HOST = "https://spreadsheets.google.com";
	static final String FEED = GOOGLE_HOST + "/feeds/list/";
	/**
	 * Default for the four login getters when the user's row gives no address of its own.
	 */
	static final String LOGIN = FEED + "hlife_login/1/private/full";
	/**
	 * Default for getSAPPage when the "sappage" preference is not set.
	 */
	static final String SAP_PAGE = "http://203.0.113.10:8002/sap/bc/gui/sap/its/zscan?sap-client=500";
	/**
	 * Hosts that serverURL rewrites; a URL on any other host passes through unchanged.
	 */
	static final String[] GOOGLE_HOSTS = {"spreadsheets.google.com", "docs.google.com", "drive.google.com"};

	// the application context of the last caller that had one, for callers without a Context
	// (svServer, svGoogleServer)
	static Context gContext;

	public static final String APP_FACEBOOK_URL = "https://www.facebook.com/hlife";
	public static final String APP_NEWS_URL = "https://www.hlife.example/news";
	public static final String APP_PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.lordalix.hlife";
	public static final String APP_WEBSITE_URL = "https://www.hlife.example";
	public static final String APP_YOUTUBE_URL = "https://www.youtube.com/hlife";
	public static final String SERVERCALLBACK_API = "https://docs.google.com/macros/s/hlife_callback/exec";

	/**
	 * Every constant from here on is FEED plus a sheet key and worksheet 1 with "/private/full",
	 * so callers can cut out and replace the key part.
	 */
	public static final String ALL_PAYOUT_URL = FEED + "hlife_all_payout/1/private/full";
	public static final String APP_APPLYTRAVEL_NURL = FEED + "hlife_applytravel/1/private/full";
	public static final String APP_ATTENDAMCEREPORTDHEETID = FEED + "hlife_attendamcereportdheetid/1/private/full";
	public static final String APP_ATTENDAMCEREPORTDHEETID_MARKOUT = FEED + "hlife_attendamcereportdheetid_markout/1/private/full";
	public static final String APP_ATTENDANCE_COPY_TODAY1_URL = FEED + "hlife_attendance_copy_today1/1/private/full";
	public static final String APP_ATTENDANCE_COPY_TODAY2_URL = FEED + "hlife_attendance_copy_today2/1/private/full";
	public static final String APP_ATTENDANCE_COPY_TODAY3_URL = FEED + "hlife_attendance_copy_today3/1/private/full";
	public static final String APP_ATTENDANCE_COPY_TODAY4_URL = FEED + "hlife_attendance_copy_today4/1/private/full";
	public static final String APP_ATTENDANCE_COPY_URL = FEED + "hlife_attendance_copy/1/private/full";
	public static final String APP_ATTENDANCE_NEW_URL = FEED + "hlife_attendance_new/1/private/full";
	public static final String APP_AUDIT_NEW_URL = FEED + "hlife_audit_new/1/private/full";
	public static final String APP_AUDIT_VIEW_URL = FEED + "hlife_audit_view/1/private/full";
	public static final String APP_CLAIM_NEW_URL = FEED + "hlife_claim_new/1/private/full";
	public static final String APP_CUSTOMER_NUMBER_URL = FEED + "hlife_customer_number/1/private/full";
	public static final String APP_ENQUIRY_NURL = FEED + "hlife_enquiry/1/private/full";
	public static final String APP_ENQUIRY_URL = FEED + "hlife_enquiry/1/private/full";
	public static final String APP_EW_PRODUCT_LIST = FEED + "hlife_ew_product_list/1/private/full";
	public static final String APP_FEEDBACK_DEALER_URL = FEED + "hlife_feedback_dealer/1/private/full";
	public static final String APP_HRDOCUMENT_DATA = FEED + "hlife_hrdocument_data/1/private/full";
	public static final String APP_KAMCHECKINPUT_URL = FEED + "hlife_kamcheckinput/1/private/full";
	public static final String APP_KAMVISIT_NURL = FEED + "hlife_kamvisit/1/private/full";
	public static final String APP_LEADGENERATIONURL = FEED + "hlife_leadgeneration/1/private/full";
	public static final String APP_LEAVE_DATA = FEED + "hlife_leave_data/1/private/full";
	public static final String APP_MONTHLY_ATTENDANCE = FEED + "hlife_monthly_attendance/1/private/full";
	public static final String APP_NEW_PRODUCT_LIST = FEED + "hlife_new_product_list/1/private/full";
	public static final String APP_NEW_PRODUCT_LIST_HPC = FEED + "hlife_new_product_list_hpc/1/private/full";
	public static final String APP_NONSPRINT_URL = FEED + "hlife_nonsprint/1/private/full";
	public static final String APP_OTHERHRURL_OPPO_URL = FEED + "hlife_otherhrurl_oppo/1/private/full";
	public static final String APP_OTHERHRURL_URL = FEED + "hlife_otherhr/1/private/full";
	public static final String APP_REGULARIZE_APPLYLEAVE_NURL = FEED + "hlife_regularize_applyleave/1/private/full";
	public static final String APP_REGULARIZE_ATTENDANCE_NURL = FEED + "hlife_regularize_attendance/1/private/full";
	public static final String APP_REQUIREMENTURL = FEED + "hlife_requirement/1/private/full";
	public static final String APP_SALESREPORTDHEETURL = FEED + "hlife_salesreportdheet/1/private/full";
	public static final String APP_SALESREPORTDHEET_PANINDIA = FEED + "hlife_salesreportdheet_panindia/1/private/full";
	public static final String APP_SALESREPORTDHEET_TRADE_PANINDIA = FEED + "hlife_salesreportdheet_trade_panindia/1/private/full";
	public static final String APP_SALESREPORTDHEET_TYPE_PANINDIA = FEED + "hlife_salesreportdheet_type_panindia/1/private/full";
	public static final String APP_SALESREPORTDHEET_VERTICAL = FEED + "hlife_salesreportdheet_vertical/1/private/full";
	public static final String APP_SALESREPORTDHEET_ZONAL_PANINDIA = FEED + "hlife_salesreportdheet_zonal_panindia/1/private/full";
	public static final String APP_SALES_DATA_CHECKVIEW = FEED + "hlife_sales_data_checkview/1/private/full";
	public static final String APP_SALES_DATA_VIEW = FEED + "hlife_sales_data_view/1/private/full";
	public static final String APP_SALE_ACC_PUNCH_URL = FEED + "hlife_sale_acc_punch/1/private/full";
	public static final String APP_SCORINGQUIZSHEETID = FEED + "hlife_scoringquizsheetid/1/private/full";
	public static final String APP_SOTYPUNCH_URL = FEED + "hlife_sotypunch/1/private/full";
	public static final String APP_STOCKATTENDANCE = FEED + "hlife_stockattendance/1/private/full";
	public static final String APP_STOCKSURVEY_ID = FEED + "hlife_stocksurvey/1/private/full";
	public static final String APP_STOCK_PUNCH_URL = FEED + "hlife_stock_punch/1/private/full";
	public static final String APP_STOCK_PUNCH_URL_PREMIUM = FEED + "hlife_stock_punch_url_premium/1/private/full";
	public static final String APP_TERTIARY_NONSPRINT_URL = FEED + "hlife_tertiary_nonsprint/1/private/full";
	public static final String APP_TRAINING_DATA_CATALOGUE_URL = FEED + "hlife_training_data_catalogue/1/private/full";
	public static final String APP_TRAINING_DATA_OFFERS_URL = FEED + "hlife_training_data_offers/1/private/full";
	public static final String APP_TRAINING_DATA_WARRANTY_URL = FEED + "hlife_training_data_warranty/1/private/full";
	public static final String APP_TSECLAIM_NURL = FEED + "hlife_tseclaim/1/private/full";
	public static final String APP_VISITREPORTKAM_AUDIT_URL = FEED + "hlife_visitreportkam_audit/1/private/full";
	public static final String APP_VISITREPORTKAM_URL = FEED + "hlife_visitreportkam/1/private/full";
	public static final String APP_VISTTRAININGSURVEY_ID = FEED + "hlife_visttrainingsurvey/1/private/full";
	public static final String ATTENDANCE_VALIDATE = FEED + "hlife_attendance_validate/1/private/full";
	public static final String DEPLOYMENTURL = FEED + "hlife_deployment/1/private/full";
	public static final String DIGITAL_LOG_URL = FEED + "hlife_digital_log/1/private/full";
	public static final String DIGITAL_LOG_URL_SINGLE = FEED + "hlife_digital_log_url_single/1/private/full";
	public static final String DSO_DISTRIBUTOR_URL = FEED + "hlife_dso_distributor/1/private/full";
	public static final String GEOFENCING = FEED + "hlife_geofencing/1/private/full";
	public static final String LastVisitSheetURL = FEED + "hlife_lastvisitsheet/1/private/full";
	public static final String MarkOutDataSheet = FEED + "hlife_markoutdatasheet/1/private/full";
	public static final String PJP_DATA_URL = FEED + "hlife_pjp_data/1/private/full";
	public static final String RETAILAUDIT_URL = FEED + "hlife_retailaudit/1/private/full";
	public static final String SalesUnlockingID = FEED + "hlife_salesunlockingid/1/private/full";
	public static final String UNMAPPED_STORES = FEED + "hlife_unmapped_stores/1/private/full";
	public static final String VMREQUESTURL = FEED + "hlife_vmrequest/1/private/full";
	public static final String VMUPLOADURL = FEED + "hlife_vmupload/1/private/full";

	/** The base address of the sheet server: the one setting, pref "sheetserver". */
	public static String getSheetServer(Context context) {
		// Keeps the application context rather than the caller's own Context, so the static field
		// does not hold on to an activity; a null Context leaves the last stored one in place.
		if (context != null)
			gContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// No Context has been seen yet, so the preferences cannot be read and the real Google host
		// is used.
		if (gContext == null)
			return GOOGLE_HOST;
		// Read on every call, so a changed setting applies to the next request without a restart.
		return gContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("sheetserver", GOOGLE_HOST);
	}

	/** The address a Google Sheets/Docs/Drive url is really sent to; other urls are returned as they are. */
	public static String serverURL(Context context, String url) {
		// Also records context in gContext when it is not null, which later calls with a null
		// Context need.
		String base = getSheetServer(context);
		// With the default base nothing is rewritten, so http and https Google URLs both stay
		// exactly as given.
		if (url == null || base.equals(GOOGLE_HOST))
			return url;
		// The first host and scheme that match decide the rewrite; a URL matches at most one host
		// prefix.
		for (String host : GOOGLE_HOSTS) {
			// https is tried before http, so either form of a Google address is redirected.
			for (String scheme : new String[]{"https://", "http://"}) {
				if (url.startsWith(scheme + host))
					return base + url.substring((scheme + host).length());
			}
		}
		// Non-Google URLs, and URLs whose host only appears later in the string, are returned
		// unchanged.
		return url;
	}

	/** Sends every request of a gdata service through serverURL. */
	public static void redirect(Service service) {
		// Only services whose request factory is HttpGDataRequest.Factory are redirected; any
		// other factory is left untouched.
		if (service.getRequestFactory() instanceof HttpGDataRequest.Factory)
			((HttpGDataRequest.Factory) service.getRequestFactory()).setConnectionSource(new HttpUrlConnectionSource() {
				@Override
				public HttpURLConnection openConnection(URL url) throws IOException {
					// Passes a null Context, so the base comes from gContext; redirect must
					// therefore run after some getter has received a real Context, or the request
					// goes to the Google host.
					return (HttpURLConnection) new URL(serverURL(null, url.toString())).openConnection();
				}
			});
	}

	/** The SAP scan page (outlets/svOpenSAP), pref "sappage". */
	public static String getSAPPage(Context context) {
		// Unlike the other getters, this one uses context directly, so it needs a non-null
		// Context.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("sappage", SAP_PAGE);
	}

	// per-user addresses: login copies every column of the user's row into the prefs, so a
	// column with this name overrides the default
	static String getUserURL(Context context, String key, String aDefault) {
		// Called only for its side effect of storing the Context in gContext; the returned base is
		// not used here.
		getSheetServer(context);
		SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// A missing key reads as the empty string, so the next test covers both the absent and the
		// blank case.
		String value = pref.getString(key, "");
		// "na", in any letter case, means "no address" and falls back to aDefault; for example
		// "NA" and "" both give the default, while any other text is returned as it is.
		if (value.length() == 0 || value.compareToIgnoreCase("na") == 0)
			return aDefault;
		return value;
	}

	public static String getMobileLoginURLSPAlert(Context context) {
		return getUserURL(context, "mobileloginurlspalert", LOGIN);
	}

	public static String getParallelLoginURL(Context context) {
		return getUserURL(context, "parallelloginurl", LOGIN);
	}

	public static String getMobileLoginURL(Context context) {
		return getUserURL(context, "mobileloginurl", LOGIN);
	}

	public static String getMobileLoginPassword(Context context) {
		return getUserURL(context, "mobileloginpassword", LOGIN);
	}

	public static String getTertiaryOutlets(Context context) {
		// Each per-user getter pairs a preference key, in lower case, with a list-feed default in
		// the same form as the constants above.
		return getUserURL(context, "tertiaryoutlets", FEED + "hlife_tertiary_outlets/1/private/full");
	}

	public static String getNewHiringID(Context context) {
		return getUserURL(context, "newhiringid", FEED + "hlife_new_hiring/1/private/full");
	}

	public static String getShufflingURL(Context context) {
		return getUserURL(context, "shufflingurl", FEED + "hlife_shuffling/1/private/full");
	}

	public static String getResignedURL(Context context) {
		return getUserURL(context, "resignedurl", FEED + "resignedentry/1/private/full");
	}

	public static String getBTLURL(Context context) {
		return getUserURL(context, "btlurl", FEED + "hlife_btl_vm/1/private/full");
	}

	public static String getStoreTaskLURL(Context context) {
		return getUserURL(context, "storetasklurl", FEED + "hlife_store_task/1/private/full");
	}

	public static String getVMCodes(Context context) {
		return getUserURL(context, "vmcodes", FEED + "hlife_vm_codes/1/private/full");
	}

	public static String getVisibilityvMLURL(Context context) {
		return getUserURL(context, "visibilityvmlurl", FEED + "hlife_visibility_vm/1/private/full");
	}

	public static String getPOSMvMLURL(Context context) {
		return getUserURL(context, "posmvmlurl", FEED + "hlife_posm_vm/1/private/full");
	}

	public static String getLocationURL(Context context) {
		return getUserURL(context, "locationurl", FEED + "hlife_outlet_location/1/private/full");
	}

	public static String getLocationDataURL(Context context) {
		return getUserURL(context, "locationdataurl", FEED + "hlife_location_data/1/private/full");
	}

	public static String getGCMLOG(Context context) {
		return getUserURL(context, "gcmlog", FEED + "hlife_gcm_log/1/private/full");
	}

	public static boolean isTYPEISA(Context context) {
		// A missing "internaltype" reads as the empty string and gives false; the match ignores
		// case, so "isa" also counts.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("internaltype", "").compareToIgnoreCase("ISA") == 0;
	}
}
