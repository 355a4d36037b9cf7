/*
 * Builds rows of a TableLayout in code and gives each widget a sequential view ID from a running
 * counter, so callers can find it later with findViewById. A caller starts a row with createRow,
 * adds cells with the add methods (each one appends to that pending row), and then attaches the
 * row with addRow. Every cell uses at least one ID, so each widget's ID depends on the exact order
 * and number of calls. clear removes the rows and resets the counter to the start ID.
 */
package com.lordalix.hlife.svActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.InputType;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.hlife.R;
import com.lordalix.hlife.template.svWebViewPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svTable {
    Activity mActivity;
    int mStartID;
    /**
     * Next ID to hand out. Every add call moves it forward by one, or by the span where a span is
     * applied.
     */
    int mGlobalID;
    TableLayout mModelTable;
    /**
     * Row currently being filled. createRow replaces it and addRow attaches it, so cells go into
     * whichever row was created last.
     */
    TableRow mLastRow;
    int mRowNo;

    /**
     * Looks up the table by its layout ID in the activity's current content view, so
     * setContentView must already have run. startId seeds both the running counter and the value
     * clear returns to.
     */
    public svTable(Activity activity, int startId, int tablelayoutID) {
        mActivity = activity;
        mModelTable = (TableLayout) mActivity.findViewById(tablelayoutID);
        mGlobalID = startId;
        mStartID = startId;
        mRowNo=0;
    }

    public int createRow() {
        // Uses the default row background colour from resources.
        return svTable.this.createRow(mActivity.getResources().getColor(R.color.backcolortablerow));
    }

    /**
     * Replaces the pending row without attaching the previous one, so a row not passed to addRow
     * before the next createRow never reaches the table. The row takes one ID itself: with the
     * counter at 100 the row gets 100 and its first cell 101.
     */
    public int createRow(int color) {
        mLastRow = new TableRow(this.mActivity);
        mLastRow.setId(mGlobalID);
        mLastRow.setBackgroundColor(color);
        // addRow attaches the row with its own layout params, which replace these.
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);
        mLastRow.setLayoutParams(layoutParams);
        mGlobalID++;
        return mGlobalID - 1;
    }

    /**
     * Applies a column span and moves the counter forward by that span. For example, a span of 3
     * on ID 105 uses 105 to 107 and the next cell gets 108, though only 105 belongs to a view.
     */
    public void addView(String text, int color, int span) {
        TextView tv = new TextView(mActivity);
        tv.setId(mGlobalID);
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        mLastRow.addView(tv);
        // The cast works because TableRow.addView gives a child TableRow.LayoutParams when it has
        // none, which is why the params are read only after the view is added.
        TableRow.LayoutParams params = (TableRow.LayoutParams) tv.getLayoutParams();
        params.span = span;
        tv.setLayoutParams(params);
        mGlobalID += span;
    }

    /**
     * Creates a themed, centred label. A weight of -1 keeps the row's default params. Any other
     * weight sets width 0, so the cell's width comes from its share of the row's weight rather
     * than from its text.
     */
    public int addViewW(String text, int color, int weight) {
        ContextThemeWrapper styleWrapper = new ContextThemeWrapper(this.mActivity, R.style.ThemeTextView);

        TextView tv = new TextView(styleWrapper);
        tv.setId(mGlobalID);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(2, 2, 2, 2);
        mLastRow.addView(tv);
        if (weight != -1) {
            TableRow.LayoutParams params = (TableRow.LayoutParams) tv.getLayoutParams();
            params.weight = weight;
            params.width = 0;
            tv.setLayoutParams(params);
        }
        // id - 1 equals the ID just assigned, which is the counter value before the increment.
        int id = mGlobalID + 1;
        mGlobalID++;
        return id - 1;
    }

    /**
     * ViewGroup.LayoutParams.MATCH_PARENT is -1, so addViewW skips its weight step and the label
     * is sized to its content.
     */
    public int addView(String text, int color) {
        return this.addViewW(text, color, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * Built from the activity context rather than ThemeTextView and leaves layout params
     * untouched, so the cell keeps the row's default sizing and only its text alignment changes.
     */
    public void addGravityView(String text, int color, int gravity) {
        TextView tv = new TextView(this.mActivity);
        tv.setId(mGlobalID);
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        tv.setPadding(2, 2, 2, 2);
        tv.setGravity(gravity);
        mLastRow.addView(tv);
        mGlobalID++;
    }

    /**
     * The weight argument is applied as a column span with width 0, and the counter moves forward
     * by that same amount, as in the span overload of addView. A value of -1 keeps the default
     * params and moves the counter by one.
     */
    public void addGravityViewW(String text, int color, int weight, int gravity) {
        ContextThemeWrapper styleWrapper = new ContextThemeWrapper(this.mActivity, R.style.ThemeTextView);
        TextView tv = new TextView(styleWrapper);
        tv.setId(mGlobalID);
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        tv.setPadding(2, 2, 2, 2);
        tv.setGravity(gravity);
        mLastRow.addView(tv);
        if (weight != -1) {
            TableRow.LayoutParams params = (TableRow.LayoutParams) tv.getLayoutParams();
            params.span = weight;
            params.width = 0;
            tv.setLayoutParams(params);
        }
        mGlobalID += (weight != -1) ? weight : 1;
    }

    /**
     * MATCH_PARENT is -1, so this produces an unweighted edit field.
     */
    public void addEditView(String text, int color) {
        this.addEditViewW(text, color, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Returns nothing, so the field's ID is the counter value at the time of the call; read it
     * beforehand with getGlobalID. Weight is handled the same way as in addViewW.
     */
    public void addEditViewW(String text, int color, int weight) {
        EditText tv = new EditText(this.mActivity);
        tv.setId(mGlobalID);
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        tv.setClickable(true);
        tv.setPadding(2, 2, 2, 2);
        tv.setHint("Enter Value");
        tv.setBackgroundColor(Color.LTGRAY);
        mLastRow.addView(tv);
        if (weight != -1) {
            TableRow.LayoutParams params = (TableRow.LayoutParams) tv.getLayoutParams();
            params.weight = weight;
            params.width = 0;
            tv.setLayoutParams(params);
        }
        mGlobalID++;
    }

    public int addCheckBox(String name, int color) {
        CheckBox tv = new CheckBox(this.mActivity);
        tv.setId(mGlobalID);
        tv.setText(name);
        tv.setTextColor(color);
        tv.setClickable(true);
        tv.setPadding(2, 2, 2, 2);
        tv.setBackgroundColor(Color.WHITE);
        mLastRow.addView(tv);
        mGlobalID++;
        return mGlobalID - 1;
    }

    /**
     * type goes straight to setInputType, so the caller passes InputType flags such as
     * TYPE_CLASS_NUMBER.
     */
    public int addEditView(String text, int color, int type) {
        EditText tv = new EditText(this.mActivity);
        tv.setId(mGlobalID);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setClickable(true);
        tv.setHint("");
        tv.setPadding(2, 2, 2, 2);
        tv.setBackgroundColor(Color.WHITE);
        tv.setInputType(type);
        mLastRow.addView(tv);
        mGlobalID++;
        return mGlobalID - 1;
    }

    public int addEditViewN(String text, int color) {
        EditText tv = new EditText(this.mActivity);
        tv.setId(mGlobalID);
        tv.setText(text);
        tv.setTextColor(color);
        // Numeric keyboard that allows a decimal point, such as 12.5, but no minus sign, because
        // the signed flag is not set.
        tv.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        tv.setClickable(true);
        tv.setPadding(2, 2, 2, 2);
        tv.setHint("");
        tv.setBackgroundColor(Color.WHITE);
        mLastRow.addView(tv);
        mGlobalID++;
        return mGlobalID - 1;
    }

    public int addEditViewNW(String text, int color, int weight) {
        EditText tv = new EditText(this.mActivity);
        tv.setId(mGlobalID);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        tv.setClickable(true);
        tv.setPadding(2, 2, 2, 2);
        tv.setHint("");
        tv.setBackgroundColor(Color.WHITE);
        mLastRow.addView(tv);
        if (weight != -1) {
            TableRow.LayoutParams params = (TableRow.LayoutParams) tv.getLayoutParams();
            params.weight = weight;
            params.width = 0;
            tv.setLayoutParams(params);
        }
        mGlobalID++;
        return mGlobalID - 1;
    }

    public int addButton(String text, int color) {
        ContextThemeWrapper styleWrapper = new ContextThemeWrapper(this.mActivity, R.style.ThemeUpdateButton);
        Button tv = new Button((styleWrapper));
        // The style is applied twice: the wrapper sets the button's construction defaults, and
        // setTextAppearance applies the text attributes from the same style.
        tv.setTextAppearance(this.mActivity, R.style.ThemeUpdateButton);
        tv.setId(mGlobalID);
        tv.setText(text);
        tv.setClickable(true);
        tv.setPadding(2, 2, 2, 2);
        mLastRow.addView(tv);
        mGlobalID++;
        return mGlobalID - 1;
    }

    public int addImageButton(String text, int color) {
        ContextThemeWrapper styleWrapper = new ContextThemeWrapper(this.mActivity, R.style.ThemeUpdateButton);
        ImageButton tv = new ImageButton((styleWrapper));
        tv.setId(mGlobalID);
        tv.setClickable(true);
        tv.setPadding(2, 2, 2, 2);
        tv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tv.setAdjustViewBounds(true);
        mLastRow.addView(tv);
        // Fixes the box at 480 by 600 pixels. With FIT_CENTER and adjustViewBounds, an image
        // scales to fit inside it and keeps its aspect ratio.
        ViewGroup.LayoutParams params=tv.getLayoutParams();
        params.height=600;
        params.width=480;
        tv.setLayoutParams(params);

        mGlobalID++;
        return mGlobalID - 1;
    }

    /**
     * Loads a Static Maps request as the page itself, centred on the coordinates, with one marker
     * at the same point. The marker parameters are separated by a percent-encoded pipe character.
     * Built-in zoom controls are enabled.
     */
    public void addWebView(double latitude, double longitude) {
        WebView tv = new WebView((this.mActivity));
        tv.setId(mGlobalID);
        tv.getSettings().setBuiltInZoomControls(true);
        tv.getSettings().setLoadWithOverviewMode(false);
        tv.getSettings().setUseWideViewPort(false);
        tv.getSettings().setSupportZoom(true);
        // Doubles become text through Java's default formatting, so 12.5 becomes "12.5".
        String lati = latitude + "";
        String longi = longitude + "";
        String mapUrl = "http://maps.google.com/maps/api/staticmap?center=" + lati + "," + longi;
        mapUrl += "&zoom=14&size=320x240";
        mapUrl += "&markers=color:red%7Clabel:C%7C" + lati + "," + longi + "&sensor=false";
        String APIKey= "YOUR_API_KEY";
        mapUrl+="&key="+APIKey;
        tv.setVisibility(View.VISIBLE);
        tv.loadUrl(mapUrl);
        mLastRow.addView(tv);
        mGlobalID++;

    }

    /**
     * Shows a no-connection message. The HTML is Base64-encoded because loadData on plain text
     * reads characters such as '#' and '%' as URL syntax.
     */
    private void loadError(WebView view) {
        String htmldata = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">Your device don't have active internet connection</font></div></td></tr></table><html><body>";
        view.loadData(
                Base64.encodeToString(
                        htmldata.getBytes(), Base64.DEFAULT),
                "text/html; charset=utf-8", "base64");
        System.out.println("loaded html");

    }

    /**
     * Copies the array into its own list for the adapter. The spinner opens on item 0, and a
     * weight of -1 keeps default sizing. An empty array gives a spinner with no items, whose
     * getSelectedItem is null.
     */
    public int addComboBoxW(String[] list, int color, int weight) {
        List<String> lst = new ArrayList<String>();
        lst.addAll(Arrays.asList(list));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.mActivity, R.layout.sv_layout_attendance_report_listview_row, lst);
        Spinner tv = new Spinner(this.mActivity);
        tv.setAdapter(dataAdapter);
        tv.setId(mGlobalID);
        tv.setSelection(0);
        tv.setBackgroundColor(Color.WHITE);
        mLastRow.addView(tv);
        if (weight != -1) {
            TableRow.LayoutParams params = (TableRow.LayoutParams) tv.getLayoutParams();
            params.weight = weight;
            params.width = 0;
            tv.setLayoutParams(params);
        }
        mGlobalID++;
        return mGlobalID - 1;

    }

    /**
     * MATCH_PARENT is -1, so the spinner gets no weight.
     */
    public int addComboBox(String[] list, int color) {
        return this.addComboBoxW(list, color, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * Shows every item at once with a height of 130 pixels per entry: 4 entries give 520, and an
     * empty array gives height 0. Single-choice mode keeps one entry highlighted.
     */
    public void addListBox(String[] list, int color, int span) {
        List<String> mModellist = new ArrayList<String>();
        mModellist.addAll(Arrays.asList(list));
        ArrayAdapter arrayAdapter = new ArrayAdapter(this.mActivity, R.layout.sv_layout_attendance_report_listview_row, mModellist);
        ListView lv = new ListView(this.mActivity);
        lv.setId(mGlobalID);
        lv.setBackgroundColor(Color.LTGRAY);
        lv.setClickable(true);
        lv.setAdapter(arrayAdapter);
        lv.setSelector(android.R.color.holo_blue_light);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setItemsCanFocus(false);
        mLastRow.addView(lv);

        TableRow.LayoutParams params = (TableRow.LayoutParams) lv.getLayoutParams();
        params.span = span;
        params.height = 130 * mModellist.size();
        lv.setLayoutParams(params);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, View v, int position, long id) {
            }

        });
        mGlobalID++;

    }

    /**
     * Takes a view the caller built and overwrites any ID it already had with the next counter
     * value.
     */
    public void addView(View view) {
        view.setId(mGlobalID);
        mLastRow.addView(view);
        mGlobalID++;
    }

    /**
     * Decodes the file at full size when it exists. A missing file still adds an empty ImageView
     * and uses an ID, so later IDs stay aligned.
     */
    public void addImage(String pictureFileName) {
        ImageView iv = new ImageView(this.mActivity);
        iv.setId(mGlobalID);
        File imgFile = new File(pictureFileName);


        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            iv.setImageBitmap(myBitmap);
        }
        mLastRow.addView(iv);
        mGlobalID++;
    }

    /**
     * Removes every attached row and rewinds the counter, so a rebuilt table reuses the same IDs
     * as the first build. The pending row stays in mLastRow.
     */
    public void clear() {
        int count = mModelTable.getChildCount();
        if (count > 0) {
            mModelTable.removeViews(0, count);
        }
        mGlobalID = mStartID;
    }

    /**
     * Attaches the pending row and must come after createRow. Adding the same row twice fails,
     * because Android rejects a view that already has a parent.
     */
    public void addRow() {
        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 5, 5, 5);
        mModelTable.addView(mLastRow, lp);
    }

    /**
     * Returns the ID the next add call will use.
     */
    public int getGlobalID() {
        return mGlobalID;
    }

    /**
     * Embeds the URL as an image in a generated page instead of navigating to it, so the image
     * appears inside the page body.
     */
    public void addWebView(String imageUrl) {
        WebView tv = new WebView((this.mActivity));
        tv.setId(mGlobalID);
        String data = "<html><body><img src=" + imageUrl + "></img></body></html>";
        tv.loadData(Base64.encodeToString(data.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
        mLastRow.addView(tv);
        mGlobalID++;
    }

    public void addWebViewImage(String id, String url, int color) {
        WebView tv = new WebView((this.mActivity));
        tv.setId(mGlobalID);
        String link = url;
        // Drive links are shown through their thumbnail service
        if (url.contains("?id=")) {
            // Takes the text after the first "?id=", so ".../open?id=abc" becomes a thumbnail link
            // ending "&id=abc" at 80 pixels wide. Anything after a later "?id=" is dropped.
            link = "https://drive.google.com/thumbnail?authuser=0&sz=w80&id=" + url.split("\\?id=")[1];
        }

        // The click target is escaped twice, in this order. It is first made safe for a
        // single-quoted JavaScript string, doubling backslashes before quoting apostrophes so the
        // added backslashes are not doubled again. It is then escaped for the HTML attribute,
        // because the browser decodes the attribute before running the script: it's becomes it\'s
        // and then it\&#39;s.
        String data = "<html><body><img src=\"" + escapeHtml(link) + "\" onclick=\"ok.performClick('" + escapeHtml(url.replace("\\", "\\\\").replace("'", "\\'")) + "')\" ></img></body></html>";
        tv.getSettings().setJavaScriptEnabled(true);
        // Exposes performClick to page scripts under the name "ok". Only the annotated method can
        // be called, and the onclick passes the original url, not the thumbnail link.
        tv.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void performClick(String strArg) {
                processClick(strArg);
            }
        }, "ok");

        tv.getSettings().setJavaScriptEnabled(true);
        tv.getSettings().setBuiltInZoomControls(true);
        tv.getSettings().setLoadWithOverviewMode(true);
        tv.getSettings().setUseWideViewPort(true);
        tv.getSettings().setSupportZoom(true);
        tv.loadData(Base64.encodeToString(data.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
        mLastRow.addView(tv);
        mGlobalID++;
    }
    /**
     * Opens svWebViewPage with the clicked URL in both the Path and AllPaths extras.
     */
    protected void processClick(String objectUrl){
        Intent intent = new Intent(mActivity, svWebViewPage.class);
        intent.putExtra("Path",objectUrl);
        intent.putExtra("AllPaths",objectUrl);
        mActivity.startActivity(intent);
    }

    /**
     * & is replaced first. Replacing it later would re-escape the entities created by the other
     * replacements, so < would end up as &amp;lt;.
     */
    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&#39;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * bodyHtml is inserted as it is, so its markup renders. JavaScript stays at the WebView
     * default of disabled.
     */
    public void addWebViewData(String bodyHtml) {
        WebView tv = new WebView((this.mActivity));
        tv.setId(mGlobalID);
        String data = "<html><body>" + bodyHtml + "</body></html>";
        tv.loadData(Base64.encodeToString(data.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
        mLastRow.addView(tv);
        mGlobalID++;
    }

    /**
     * Builds the same static map request as addWebView(double, double) but shows it through
     * addWebView(String) as an img. A null Double becomes the text "null" through string
     * concatenation.
     */
    public void addLocation(Double latitude, Double longitude, int color) {
        String lati = latitude + "";
        String longi = longitude + "";
        String mapUrl = "http://maps.google.com/maps/api/staticmap?center=" + lati + "," + longi;
        mapUrl += "&zoom=14&size=320x240";
        mapUrl += "&markers=color:red%7Clabel:C%7C" + lati + "," + longi + "&sensor=false";
        String APIKey= "YOUR_API_KEY";
        mapUrl+="&key="+APIKey;
        addWebView(mapUrl);

    }
    /**
     * Identical to addLocation except for the 80 by 60 image size.
     */
    public void addLocationSmall(Double latitude, Double longitude, int color) {
        String lati = latitude + "";
        String longi = longitude + "";
        String mapUrl = "http://maps.google.com/maps/api/staticmap?center=" + lati + "," + longi;
        mapUrl += "&zoom=14&size=80x60";
        mapUrl += "&markers=color:red%7Clabel:C%7C" + lati + "," + longi + "&sensor=false";
        String APIKey= "YOUR_API_KEY";
        mapUrl+="&key="+APIKey;
        addWebView(mapUrl);

    }
}
