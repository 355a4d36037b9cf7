/*
 * Builds form- and report-style screens inside an Android TableLayout, one TableRow at a time. A
 * caller starts a row with a createRow variant, which makes it the current row in mLastRow. Add
 * methods then create views such as text, edit fields, check boxes, spinners, buttons, images, web
 * views and charts, and append them to that row, and addRow attaches the row to the table. Added
 * views take IDs from the shared counter mGlobalID, many add methods return the ID they assigned
 * so the caller can find the view later, and some wrappers get that ID plus 10000. clear empties
 * the table and rewinds the counter to the starting ID.
 */
package com.lordalix.hlife.svContainer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.InputType;
import android.util.Base64;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.lordalix.hlife.R;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldSize;
import com.lordalix.hlife.svActivity.svActionBarMenuActivity.svFieldType;
import com.lordalix.hlife.svGraph.svBarChart;
import com.lordalix.hlife.svGraph.svHBarChart;
import com.lordalix.hlife.svGraph.svLineChart;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class svGrid2D {
    /**
     * Context used to construct every generated view and to resolve themes, styles and drawables.
     */
    protected Context mContext;
    /**
     * Read only by addCostEntry, which fetches the divider drawable through this view's resources.
     */
    protected View mView;
    /**
     * Table that finished rows are appended to by addRow and emptied by clear.
     */
    TableLayout mModelTable;
    /**
     * Row currently being filled. Each createRow variant replaces it, so a row not yet passed to
     * addRow is dropped when the next one starts. Add methods dereference it, so a createRow call
     * must come before them.
     */
    TableRow mLastRow;
    /**
     * Next ID to hand out. Created rows and most added views take the current value and then
     * advance it.
     */
    int mGlobalID;
    int mRowNo;
    /**
     * Initial counter value, kept so clear can rewind mGlobalID and a rebuild hands out the same
     * IDs again.
     */
    int mStartID;

    public TableRow getmLastRow() {
        return mLastRow;
    }

    /**
     * Looks the table up by resource ID inside layout, and viewid becomes the first generated ID.
     * findViewById returns null when ID is absent, which leaves mModelTable null, so later table
     * calls such as clear and addRow would throw NullPointerException.
     */
    public svGrid2D(View layout, Context context, int viewid, int ID) {
        mView = layout;
        mContext = context;
        mModelTable = (TableLayout) layout.findViewById(ID);
        mGlobalID = viewid;
        mStartID = viewid;
        mRowNo = 0;
    }

    /**
     * Same setup as the other constructor, but takes the table directly instead of finding it.
     */
    public svGrid2D(View layout, Context context, TableLayout model, int viewid) {
        mView = layout;
        mContext = context;
        mModelTable = model;
        mGlobalID = viewid;
        mStartID = viewid;
        mRowNo = 0;
    }

    public TableLayout getmModelTable() {
        return mModelTable;
    }

    /**
     * No-argument form of createRow(boolean); returns the next free ID.
     */
    public int createRow() {
        return createRow(false);
    }

    public void addGridLines() {
        View view = new View(mContext);
        view.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                1));
        view.setBackgroundColor(Color.rgb(51, 51, 51));
    }
    /**
     * Creates a fresh row with 5 px margins on all sides and the current ID, without attaching it
     * to the table. It returns the counter after advancing it, which is the next free ID and not
     * the row's own ID: with mGlobalID at 100, the row gets 100 and 101 is returned.
     */
    public int createRow(boolean boldlines) {
        mLastRow = new TableRow(mContext);
        mLastRow.setId(mGlobalID);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(5, 5, 5, 5);
        mLastRow.setLayoutParams(layoutParams);
        return ++mGlobalID;
    }

    /**
     * Same row setup, plus a click listener on the whole row, so a tap anywhere in it reaches
     * clickListener.
     */
    public int createInterfaceRow(boolean boldlines, View.OnClickListener clickListener) {
        int ret = this.createRow(boldlines);
        mLastRow.setOnClickListener(clickListener);
        return ret;
    }

    /**
     * Adds a horizontal bar chart to the current row. The chart must be added before its layout
     * params are read, because TableRow.addView supplies the default TableRow.LayoutParams, which
     * then get the requested pixel height. A weight of -1 keeps the default width. Any other
     * weight sets the width to 0, so the row divides its spare width by weight. Returns the
     * chart's ID.
     */
    public int addHBarChart(int[] data,String[] xlabel, String ylabel,int height,int weight)
    {
        svHBarChart chart=new svHBarChart(mContext);
        chart.setId(mGlobalID);
        chart.setClickable(true);
        chart.initializeData(data,xlabel,ylabel,ylabel);
        mLastRow.addView(chart);
        // This is the same params object the chart now holds, so editing its height in place
        // changes the chart's params without another setLayoutParams call.
        ViewGroup.LayoutParams layoutParams1 = chart.getLayoutParams();
        layoutParams1.height=height;
        chart.invalidate();
        if(weight!=-1){
            TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) chart.getLayoutParams();
            layoutParams.weight=weight;
            layoutParams.width=0;
            chart.setLayoutParams(layoutParams);
        }
        mGlobalID+=1;
        return mGlobalID-1;
    }
    /**
     * Same sizing and ID steps as addHBarChart, but with a vertical bar chart.
     */
    public int addBarChart(int[] data,String[] xlabel, String ylabel,int height,int weight)
    {
        svBarChart chart=new svBarChart(mContext);
        chart.setId(mGlobalID);
        chart.setClickable(true);
        chart.initializeData(data,xlabel,ylabel,ylabel);
        mLastRow.addView(chart);
        ViewGroup.LayoutParams layoutParams1 = chart.getLayoutParams();
        layoutParams1.height=height;
        chart.invalidate();
        if(weight!=-1){
            TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) chart.getLayoutParams();
            layoutParams.weight=weight;
            layoutParams.width=0;
            chart.setLayoutParams(layoutParams);
        }
        mGlobalID+=1;
        return mGlobalID-1;
    }

    /**
     * Same sizing and ID steps as addHBarChart, but with a line chart.
     */
    public int addLineChart(int[] data,String[] xlabel, String ylabel,int height,int weight)
    {
        svLineChart chart=new svLineChart(mContext);
        chart.setId(mGlobalID);
        chart.setClickable(true);
        chart.initializeData(data,xlabel,ylabel,ylabel);
        mLastRow.addView(chart);
        ViewGroup.LayoutParams layoutParams1 = chart.getLayoutParams();
        layoutParams1.height=height;
        chart.invalidate();
        if(weight!=-1){
            TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) chart.getLayoutParams();
            layoutParams.weight=weight;
            layoutParams.width=0;
            chart.setLayoutParams(layoutParams);
        }
        mGlobalID+=1;
        return mGlobalID-1;
    }

    /**
     * Nests a caller-built table in the current row. With weight -1 it gets fresh params that fill
     * the row width and wrap their content height. Otherwise it gets width 0 and the weight, so it
     * takes a share of the row. Returns the table's ID.
     */
    public int addTable(TableLayout table,int weight)
    {
        table.setId(mGlobalID);
        mLastRow.addView(table);
        if(weight!=-1){
            TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) table.getLayoutParams();
            layoutParams.weight=weight;
            layoutParams.width=0;
            table.setLayoutParams(layoutParams);
        }
        else{
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            table.setLayoutParams(layoutParams);
        }

        mGlobalID+=1;
        return mGlobalID-1;
    }

    /**
     * Starts a row with a background colour and wrap-content height. Unlike createRow(boolean), it
     * returns nothing, though it still takes one ID from the counter.
     */
    public void createRow(int color) {
        mLastRow = new TableRow(mContext);
        mLastRow.setId(mGlobalID);
        mLastRow.setBackgroundColor(color);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);
        mLastRow.setLayoutParams(layoutParams);
        mGlobalID += 1;
    }


    /**
     * Adds centred black text spanning spans columns. The counter advances by spans rather than 1,
     * so later IDs follow column positions: at counter 20 with spans 3, the cell gets ID 20 and
     * the next view gets 23.
     */
    public void addView(String data,int color,int spans) {
        TextView textView = new TextView(mContext);
        textView.setId(mGlobalID);

        textView.setText(data);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        mLastRow.addView(textView);
        TableRow.LayoutParams layoutParams1 = (TableRow.LayoutParams) textView.getLayoutParams();
        layoutParams1.span=spans;
        textView.setLayoutParams(layoutParams1);
        mGlobalID+=spans;
    }

    /**
     * Wraps a plain text view in a white TextInputLayout. The wrapper takes the weight and a 1 px
     * margin, while the inner text view takes the ID that is returned.
     */
    public int addViewW(String data, int color, int weight) {
        TextView textView = new TextView(mContext);
        textView.setId(mGlobalID);
        textView.setText(data);
        TextInputLayout txt=new TextInputLayout(mContext);
        txt.addView(textView);
        txt.setBackgroundColor(Color.WHITE);
        mLastRow.addView(txt);
        if (weight != -1) {
            TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) txt.getLayoutParams();
            layoutParams.weight = weight;
            layoutParams.width = 0;
            layoutParams.setMargins(1, 1, 1, 1);
            txt.setLayoutParams(layoutParams);
        }
        mGlobalID += 1;
        return mGlobalID - 1;
    }
    /**
     * Defaults to showing the bordered background.
     */
    public int addViewWNT(String data, int color, int weight) {
        return addViewWNT(data,color,weight,true);
    }
    /**
     * Adds horizontally centred text with no wrapper, optionally with the row_border drawable.
     * With a weight, the height is set to match the row, so cells in one row stretch to the same
     * height and their borders line up.
     */
    public int addViewWNT(String data, int color, int weight,boolean border) {
        TextView textView = new TextView(mContext);
        textView.setId(mGlobalID);
        textView.setText(data);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        if(border) {
            textView.setBackgroundResource(R.drawable.row_border);
        }
        mLastRow.addView(textView);
        if (weight != -1) {
            TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) textView.getLayoutParams();
            layoutParams.weight = weight;
            layoutParams.width = 0;
            layoutParams.height=LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(1, 1, 1, 1);
            textView.setLayoutParams(layoutParams);
        }
        mGlobalID += 1;
        return mGlobalID - 1;
    }
    /**
     * Adds text styled by size: LARGE, MEDIUM and SMALL map to the Headline, Subhead and Caption
     * appearances, and any other value keeps the default. setTextColor runs after
     * setTextAppearance because a text appearance can carry its own colour, so the caller's colour
     * wins.
     */
    public int addViewW(String data, int color, int weight, svFieldSize size) {
        TextView textView = new TextView(mContext);
        textView.setId(mGlobalID);
        textView.setText(data);
        if(size==svFieldSize.LARGE)
            textView.setTextAppearance(mContext, R.style.TextAppearance_AppCompat_Headline);
        else if(size==svFieldSize.MEDIUM) {
            textView.setTextAppearance(mContext, R.style.TextAppearance_AppCompat_Subhead);
        }
        else if(size==svFieldSize.SMALL)
            textView.setTextAppearance(mContext, R.style.TextAppearance_AppCompat_Caption);
        textView.setTextColor(color);
        mLastRow.addView(textView);
        if (weight != -1) {
            TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) textView.getLayoutParams();
            layoutParams.weight = weight;
            layoutParams.width = 0;
            textView.setLayoutParams(layoutParams);
        }
        mGlobalID += 1;
        return mGlobalID - 1;
    }



    /**
     * Adds a bar chart wrapped in a TextInputLayout and tagged with type, so code reading the row
     * back can tell its kind. This overload sets no height or weight, and labelcolors and
     * xLabelMax go straight to the chart.
     */
    public int addBarChart(int[] data,String[] xlabel, String ylabel, String title,int weight,svFieldType type,int[] labelcolors,int xLabelMax)
    {
        svBarChart chart=new svBarChart(mContext);
        chart.setId(mGlobalID);
        chart.setTag(type);
        chart.setClickable(true);
        chart.initializeData(data,xlabel,ylabel,title,labelcolors,xLabelMax);
        TextInputLayout txt=new TextInputLayout(mContext);
        txt.addView(chart);
        mLastRow.addView(txt);
        mGlobalID+=1;
        return mGlobalID-1;
    }
    /**
     * Shorthand for addViewW with weight -1, so the result is a wrapped text view and its ID.
     */
    public int addView(String data,int color) {
        return addViewW(data,color,-1);
    }
    /**
     * Adds padded black text and sets its layout gravity, which places the view inside its cell
     * rather than aligning the text within the view.
     */
    public void addGravityView(String data,int color,int gravity) {
        TextView textView = new TextView(mContext);
        textView.setId(mGlobalID);
        textView.setText(data);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(2,2,2,2);
        mLastRow.addView(textView);
        TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) textView.getLayoutParams();
        layoutParams.gravity=gravity;
        textView.setLayoutParams(layoutParams);
        mGlobalID += 1;
    }
    /**
     * Themed text view whose gravity aligns the text itself. The weight argument is used as a
     * column span, and the counter advances by that span, or by 1 when weight is -1: with counter
     * 50 and weight 2, this view gets 50 and the next gets 52.
     */
    public void addGravityViewW(String data,int color,int weight,int gravity) {
        ContextThemeWrapper cw = new ContextThemeWrapper(mContext, R.style.ThemeTextView);
        TextView textView = new TextView(cw);
        textView.setId(mGlobalID);
        textView.setText(data);
        textView.setGravity(gravity);
        mLastRow.addView(textView);
        if(weight!=-1) {
            TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) textView.getLayoutParams();
            layoutParams.span = weight;
            layoutParams.width=0;
            textView.setLayoutParams(layoutParams);
        }
        mGlobalID += (weight != -1) ? weight : 1;
    }
    /**
     * The addEditViewH overloads pass black as the colour, and where they are omitted they default
     * the weight to -1 and the type to ANY.
     */
    public int addEditViewH(String data,String hint,svFieldType type) {
        return addEditViewWH(data,Color.BLACK,-1,hint,type);
    }
    public int addEditViewH(String data,String hint) {
        return addEditViewWH(data,Color.BLACK,-1,hint,svFieldType.ANY);
    }
    public int addEditViewH(String data,String hint,svFieldType type,int weight) {
        return addEditViewWH(data,Color.BLACK,weight,hint,type);
    }

    public int addEditView(String data, int color) {
        return addEditViewW(data,color,-1);
    }
    /**
     * Date field with weight -1 and the DATE type.
     */
    public int addDate(String hint){
        return addDate(hint,-1,svFieldType.DATE);
    }

    /**
     * Builds a tappable date display: an empty text view with a hint, plus a calendar image pinned
     * to the right edge of a RelativeLayout, and that layout is what goes into the row. The text
     * view is tagged with type and takes the returned ID; the icon takes that ID plus 10000.
     */
    public int addDate(String hint,int weight,svFieldType type) {

        final TextView textView = new TextView(mContext);
        textView.setId(mGlobalID);
        textView.setText("");
        textView.setTag(type);
        textView.setClickable(true);
        textView.setHint(hint);
        textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        ImageView img = new ImageView(mContext);
        img.setId(mGlobalID+10000);
        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(30,30);
        img.setLayoutParams(layoutParams1);
        img.setBackgroundResource(R.drawable.calender_icon);

        RelativeLayout layout=new RelativeLayout(mContext);
        layout.addView(textView);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(img,lp);
        mLastRow.addView(layout);

        mGlobalID += 1;
        return mGlobalID - 1;
    }

    /**
     * Central builder for text edit fields. The hint is drawn in red, and the field is tagged with
     * type so readers of the form can tell how to treat it. The field sits inside a
     * TextInputLayout, which is what the row holds. With a weight, the wrapper gets width 0 and
     * wrap-content height, so the row shares its width by weight. Returns the edit field's ID.
     */
    public int addEditViewWH(String data, int color, int weight, String hint, svFieldType type) {
        final EditText editText = new EditText(mContext);
        editText.setHintTextColor(Color.RED);
        editText.setHint(hint);
        editText.setId(mGlobalID);
        editText.setText(data);
        editText.setTag(type);
        ViewGroup.LayoutParams layoutParams1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT,1.0f);
        editText.setClickable(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setLayoutParams(layoutParams1);
        TextInputLayout txt=new TextInputLayout(mContext);
        // the wrapping layout gets the field id offset by 10000
        txt.setId(mGlobalID+10000);
        txt.addView(editText);
        mLastRow.addView(txt);
        if (weight != -1) {
            TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) txt.getLayoutParams();
            layoutParams.weight = weight;
            layoutParams.width = 0;
            layoutParams.height = TableRow.LayoutParams.WRAP_CONTENT;

            txt.setLayoutParams(layoutParams);
        }
        mGlobalID+=1;
        return mGlobalID-1;
    }
    /**
     * Uses the fixed hint "Enter Value" and the type ANY.
     */
    public int addEditViewW(String data, int color, int weight) {
        return addEditViewWH(data, color, weight,"Enter Value",svFieldType.ANY);
    }
    /**
     * Plain white check box with padding; returns its ID.
     */
    public int addCheckBox(String data,int color){
        final CheckBox checkBox = new CheckBox(mContext);
        checkBox.setId(mGlobalID);
        checkBox.setText(data);
        checkBox.setTextColor(color);
        checkBox.setClickable(true);
        checkBox.setPadding(2,2,2,2);
        checkBox.setBackgroundColor(Color.WHITE);
        mLastRow.addView(checkBox);
        mGlobalID+=1;
        return mGlobalID-1;
    }
    /**
     * Check box under a white header text view, both inside a TextInputLayout. Only the check box
     * gets an ID.
     */
    public int addCheckBoxH(String data, int color,String header) {
        final CheckBox checkBox = new CheckBox(mContext);
        checkBox.setId(mGlobalID);
        checkBox.setText(data);
        checkBox.setTextColor(color);
        checkBox.setClickable(true);
        checkBox.setPadding(2,2,2,2);
        checkBox.setBackgroundColor(Color.WHITE);
        TextInputLayout txt=new TextInputLayout(mContext);
        TextView headerview=new TextView(mContext);
        headerview.setText(header);
        headerview.setTextColor(Color.WHITE);
        txt.addView(headerview);
        txt.addView(checkBox);
        mLastRow.addView(txt);
        mGlobalID+=1;
        return mGlobalID-1;
    }
    /**
     * Edit field with the caller's input type, placed straight into the row with no wrapper, tag
     * or weight.
     */
    public int addEditView(String data, int color, int inputType) {
        final EditText editText = new EditText(mContext);
        editText.setId(mGlobalID);
        editText.setText(data);
        editText.setTextColor(color);
        editText.setClickable(true);
        editText.setHint("Enter Value");
        editText.setPadding(2,2,2,2);
        editText.setBackgroundColor(Color.WHITE);
        editText.setInputType(inputType);
        mLastRow.addView(editText);
        mGlobalID+=1;
        return mGlobalID-1;
    }
    /**
     * addEditViewNH and addEditViewN route to addEditViewNWH with weight -1. addEditViewN starts
     * the field empty, so only its hint shows.
     */
    public int addEditViewNH(String data, int color,String hint, svFieldType type) {
        return addEditViewNWH(data, color, -1,hint,type);
    }
    public int addEditViewNH(String data, int color,String hint) {
        return addEditViewNWH(data, color, -1,hint,svFieldType.ANY);
    }

    public int addEditViewN(String hint,int color) {
        return addEditViewNWH("", color, -1,hint,svFieldType.ANY);
    }
    /**
     * Uses data both as the starting text and as the hint.
     */
    public int addEditViewNW(String data, int color, int weight) {
        return addEditViewNWH(data, color, weight,data,svFieldType.ANY);
    }

    /**
     * Numeric counterpart of addEditViewWH: the input accepts digits and a decimal point, and the
     * field is tagged with type. Its TextInputLayout wrapper gets the field ID plus 10000 and
     * takes any weight.
     */
    public int addEditViewNWH(String data, int color, int weight,String hint,svFieldType type) {
        EditText editText = new EditText(mContext);
        editText.setId(mGlobalID);
        editText.setText(data);
        editText.setTag(type);

        editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setClickable(true);
        editText.setHint(hint);
        TextInputLayout txt=new TextInputLayout(mContext);
        txt.setId(mGlobalID+10000);
        txt.addView(editText);
        mLastRow.addView(txt);
        if (weight != -1) {
            TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) txt.getLayoutParams();
            layoutParams.weight = weight;
            layoutParams.width = 0;
            txt.setLayoutParams(layoutParams);
        }
        mGlobalID += 1;
        return mGlobalID - 1;
    }
    /**
     * Both addButton overloads pass -1 as the colour, which as an ARGB int is 0xFFFFFFFF, opaque
     * white text, and they centre the label.
     */
    public int addButton(String text,int color) {
        return addGravityButtonW(text,-1,-1,Gravity.CENTER);
    }
    public int addButton(String text, int color, int weight) {
        return addGravityButtonW(text,-1,weight,Gravity.CENTER);
    }

    /**
     * Adds a button with the given text colour and gravity; weight -1 keeps the default width.
     * Returns its ID.
     */
    public int addGravityButtonW(String text, int color, int weight,int gravity) {
        Button button = new Button(mContext);
        button.setId(mGlobalID);
        button.setText(text);
        button.setTextColor(color);
        button.setClickable(true);
        button.setGravity(gravity);
        mLastRow.addView(button);
        if (weight != -1) {
            TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) button.getLayoutParams();
            layoutParams.weight = weight;
            layoutParams.width = 0;
            button.setLayoutParams(layoutParams);
        }
        mGlobalID += 1;
        return mGlobalID - 1;
    }

    /**
     * Draws a 5 px tall light grey bar, matching the parent's width, with the given weight in the
     * row.
     */
    public int addLine(String text, int weight) {
        View tmpView = new View(mContext);
        tmpView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 5, weight));
        tmpView.setId(mGlobalID);
        tmpView.setBackgroundColor(Color.parseColor("#C0C0C0"));
        mLastRow.addView(tmpView);
        mGlobalID += 1;
        return mGlobalID - 1;
    }

    /**
     * Adds an image button styled by ThemeUpdateButton through a ContextThemeWrapper, tagged with
     * type. Its height is always 600 px. Its width is 0 with a weight, so the row shares it out,
     * or a fixed 480 px when weight is -1.
     */
    public int addImageButtonW(String data, int color, int weight,svFieldType type) {
        ContextThemeWrapper cw = new ContextThemeWrapper(mContext, R.style.ThemeUpdateButton);
        ImageButton imageButton = new ImageButton(cw);
        imageButton.setId(mGlobalID);
        imageButton.setClickable(true);
        imageButton.setTag(type);
        imageButton.setPadding(2,2,2,2);
        imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton.setAdjustViewBounds(true);
        mLastRow.addView(imageButton);
        if (weight != -1) {
            TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) imageButton.getLayoutParams();
            layoutParams.weight = weight;
            layoutParams.height = 600;
            layoutParams.width = 0;
            imageButton.setLayoutParams(layoutParams);
        }else
        {
            ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) imageButton.getLayoutParams();
            layoutParams.height = 600;
            layoutParams.width = 480;
            imageButton.setLayoutParams(layoutParams);
        }
        mGlobalID += 1;
        return mGlobalID - 1;
    }

    /**
     * Adds a flat button with small text and a drawable above the label. The background is the
     * theme's selectableItemBackground, resolved into outValue, so taps get the standard pressed
     * feedback. path must be a drawable resource ID, and the second slot of the compound-drawable
     * call is the top position.
     */
    public int addOptionButton(String text, int path,int weight, View.OnClickListener clickListener) {
        Button button = new Button(mContext);
        button.setId(mGlobalID);
        button.setClickable(true);
        button.setPadding(2,2,2,2);
        button.setOnClickListener(clickListener);
        button.setText(text);
        button.setTextSize(10);
        TypedValue outValue = new TypedValue();
        mContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        button.setBackgroundResource(outValue.resourceId);
        button.setEnabled(true);
        button.setCompoundDrawablesWithIntrinsicBounds(null,mContext.getResources().getDrawable(path),null,null);
        mLastRow.addView(button);
        if (weight != -1) {
            TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) button.getLayoutParams();
            layoutParams.weight = weight;
            layoutParams.height = TableRow.LayoutParams.WRAP_CONTENT;
            layoutParams.width = 0;
            button.setLayoutParams(layoutParams);
        }
        mGlobalID += 1;
        return mGlobalID - 1;
    }

    /**
     * Argument-order variant of addImageButtonW.
     */
    public int addImageButton(String data, int color, svFieldType type, int weight) {
        return addImageButtonW(data, color, weight, type);
    }

    /**
     * Argument-order variant of addImageButtonW with weight -1.
     */
    public int addImageButton(String data, int color, svFieldType type) {
        return addImageButtonW(data, color, -1, type);
    }

    /**
     * Builds a spinner, labelled by a header view, inside a TextInputLayout. The array is copied
     * into an ArrayList because a list from Arrays.asList is fixed-size, and an ArrayAdapter over
     * it would throw on add or remove; data must not be null. The spinner starts on the first
     * entry, is tagged with type and takes the ID. The header takes the ID plus 10000, and the
     * wrapper takes any weight.
     */
    public int addComboBoxW(String[] data, String prompt, int color, int weight, svFieldType type) {

        ArrayList<String> al=new ArrayList<>();
        al.addAll(Arrays.asList(data));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                R.layout.sv_layout_attendance_report_listview_row, al);
        Spinner spinner = new Spinner(mContext);
        spinner.setAdapter(adapter);
        spinner.setId(mGlobalID);
        spinner.setSelection(0);
        spinner.setTag(type);
        spinner.setPrompt(prompt);
        TextInputLayout txt=new TextInputLayout(mContext);
        TextView headerview=new TextView(mContext);
        headerview.setId(mGlobalID+10000);
        headerview.setText(prompt);
        txt.addView(headerview);
        txt.addView(spinner);
        mLastRow.addView(txt);
        if(weight!=-1) {
            TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) txt.getLayoutParams();
            layoutParams.weight = weight;
            layoutParams.width=0;
            txt.setLayoutParams(layoutParams);
        }
        mGlobalID += 1;
        return mGlobalID - 1;
    }

    /**
     * Removes every row from the table and rewinds the counter to mStartID, so a rebuild hands out
     * the same IDs again. mLastRow is left pointing at the last row created.
     */
    public void clear() {
        int count = mModelTable.getChildCount();
        if (count > 0) {
            mModelTable.removeViews(0, count);
        }
        mGlobalID = mStartID;
    }

    /**
     * Walks each row of the table and gives every TextInputLayout cell fresh params that match the
     * parent in both directions, which replaces any weight and zero width set when it was added.
     * Other cell types, and children that are not TableRow, are left unchanged.
     */
    public void resestlayout()
    {
        for(int i=0;i<mModelTable.getChildCount();i++){
            View tview=mModelTable.getChildAt(i);
            if(tview instanceof TableRow){
                for(int j=0;j<((TableRow) tview).getChildCount();j++){
                    View fView=((TableRow) tview).getChildAt(j);
                    if(fView instanceof TextInputLayout){
                        ((TextInputLayout)fView).setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                    }

                }
            }
        }
    }

    /**
     * Attaches the current row to the table. Call it once per row after filling it: a view can
     * have only one parent, so adding the same row twice throws IllegalStateException.
     */
    public void addRow() {
        mModelTable.addView(mLastRow);
    }

    /**
     * Combo boxes default to the COMBOFORCE type unless one is given.
     */
    public int addComboBox(String[] data, String prompt, int color) {
        return addComboBoxW(data, prompt, color,-1,svFieldType.COMBOFORCE);
    }
    public int addComboBox(String[] data, String prompt, int color, int weight) {
        return addComboBoxW(data, prompt, color,weight,svFieldType.COMBOFORCE);
    }

    public int addComboBox(String[] data, String prompt, int color, int weight,svFieldType type) {
        return addComboBoxW(data, prompt, color,weight,type);
    }
    /**
     * Adds a single-choice list with a light grey background and a blue selector. The weight
     * argument becomes the column span, and the height allows 130 px per item, so 4 items give 520
     * px. It takes one ID but returns none.
     */
    public void addListBox(String[] data, int color, int weight) {
        ArrayList<String> al=new ArrayList<>();
        al.addAll(Arrays.asList(data));
        ListView listView = new ListView(mContext);
        listView.setId(mGlobalID);
        listView.setBackgroundColor(Color.LTGRAY);
        listView.setClickable(true);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                R.layout.sv_layout_attendance_report_listview_row, al);
        listView.setAdapter(adapter);
        listView.setSelector(android.R.color.holo_blue_light);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemsCanFocus(false);
        mLastRow.addView(listView);

        TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) listView.getLayoutParams();
        layoutParams.span = weight;
        layoutParams.height = al.size()*130;
        listView.setLayoutParams(layoutParams);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                       @Override
                                       public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                       }
                                   }
        );
        mGlobalID += 1;
    }

    /**
     * Adds a caller-built view, overwriting any ID it had with the next counter value.
     */
    public void addView(View view) {
        view.setId(mGlobalID);
        mLastRow.addView(view);
        mGlobalID += 1;
    }

    /**
     * Adds an image decoded from the file path. When the file is missing, the image view is still
     * added, but empty.
     */
    public void addImage(String data) {
        ImageView imageView = new ImageView(mContext);
        imageView.setId(mGlobalID);
        File imgFile=new File(data);
        if(imgFile.exists()){
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imageView.setImageBitmap(myBitmap);
        }
        mLastRow.addView(imageView);
        mGlobalID += 1;
    }
    /**
     * Like addImage, but reads the path with a fixed suffix appended, and adds the view only if
     * that file exists. The ID is consumed either way, so a missing file leaves a gap in the IDs.
     */
    public void addImageCache(String data) {
        ImageView imageView = new ImageView(mContext);
        imageView.setId(mGlobalID);
        File imgFile=new File(data+"cac48");
        if(imgFile.exists()){
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imageView.setImageBitmap(myBitmap);
            mLastRow.addView(imageView);
        }
        mGlobalID += 1;
    }

    /**
     * Shows a static map centred on the coordinates in a zoomable web view. The coordinates are
     * turned into text by string concatenation. The request asks for a 320x240 image at zoom 14
     * with a marker at the same point, and %7C is the URL-encoded '|' that separates the marker
     * options.
     */
    public void addWebView(double lat, double lng) {
        WebView webView = new WebView(mContext);
        webView.setId(mGlobalID);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportZoom(true);
        String lattitude="" + lat;
        String longitude = ""+lng;
        String url = "http://maps.google.com/maps/api/staticmap?center=" + lattitude + "," + longitude;
        url+="&zoom=14&size=320x240";
        url+="&markers=color:red%7Clabel:C%7C"+lattitude+","+longitude+"&sensor=false";
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        mLastRow.addView(webView);
        mGlobalID += 1;
    }
    private void loadError(WebView webView) {
        String unencodedHtml =
                "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" +
                        "<tr><td><div align=\"center\">" +
                        "<font color=\"red\" size=\"20pt\">Your device don't have active internet connection</font>" +
                        "</div></td></tr>" +
                        "</table><html><body>";
        String encodedHtml = Base64.encodeToString(unencodedHtml.getBytes(),
                Base64.DEFAULT);
        webView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
        System.out.println("loaded html");
    }
    /**
     * Builds a radio group with one button per entry and puts a black header above it inside a
     * TextInputLayout. Only the group takes an ID. With an empty array, the group has no buttons
     * and nothing is checked.
     */
    public int addRadioListBox(String[] data, String header, int color) {
        RadioGroup group = new RadioGroup(mContext);
        group.setId(mGlobalID);
        int index = 0;
        for (String item : data) {
            RadioButton button = new RadioButton(mContext);
            button.setText(item);
            group.addView(button);
            // the first option starts selected
            if (index == 0) {
                button.setChecked(true);
            }
            index++;
        }
        TextInputLayout txt=new TextInputLayout(mContext);
        TextView headerview=new TextView(mContext);
        headerview.setText(header);
        headerview.setTextColor(Color.BLACK);
        txt.addView(headerview);
        txt.addView(group);
        mLastRow.addView(txt);
        mGlobalID += 1;
        return mGlobalID - 1;
    }
    public void addRightTable(SharedPreferences sp, String selected, int color) {
    }
    /**
     * Returns the next ID that will be handed out, not the last one used.
     */
    public int getGlobalID()
    {
        return mGlobalID;
    }
    /**
     * Shows an image from url by embedding it in a small HTML page. The page is Base64-encoded and
     * loaded with the base64 encoding flag, so characters in the markup need no URL escaping.
     */
    public void addWebView(String url) {
        WebView webView = new WebView(mContext);
        webView.setId(mGlobalID);
        String tdata="<html><body><img src="+url+"></img></body></html>";
        webView.loadData(Base64.encodeToString(tdata.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
        mLastRow.addView(webView);
        mGlobalID += 1;
    }
    /**
     * Builds the same static map request as addWebView(double, double), but shows the result as an
     * image inside an HTML page. The boxed coordinates are concatenated, so a null one becomes the
     * text null in the request.
     */
    public void addLocation(Double lat, Double lng,int color) {
        String lattitude=""+lat;
        String longitude=""+lng;
        String url = "http://maps.google.com/maps/api/staticmap?center=" + lattitude + "," + longitude;
        url+="&zoom=14&size=320x240";
        url+="&markers=color:red%7Clabel:C%7C"+lattitude+","+longitude+"&sensor=false";
        addWebView(url);
    }
    /**
     * Adds and attaches a whole cart row: a web view showing the item image, a five-line
     * description, and a nested table with + and - labels over a numeric quantity field that
     * starts at 0. Row weights 4, 10 and 3 share the width, so the description gets 10/17 of it.
     * Starting from counter 100, the row gets 100, the image 101, the description 102, + 103, -
     * 104, the quantity 105, and the counter ends at 106. addRow is called here, so callers must
     * not call it again.
     */
    public void addCartItem(String imgpath,String itemdescription)
    {
        createRow();
        RelativeLayout rl=new RelativeLayout(mContext);

        WebView webView = new WebView(mContext);
        webView.setId(mGlobalID);
        String tdata="<html><body><img src="+imgpath+"></img></body></html>";
        webView.loadData(Base64.encodeToString(tdata.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
        mLastRow.addView(webView);
        TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) webView.getLayoutParams();
        layoutParams.weight = 4f;
        layoutParams.width = 0;
        webView.setLayoutParams(layoutParams);


        TextView tview = new TextView(mContext);
        // Pre-increment: the image kept the value createRow left in the counter, so each later
        // view takes the next value.
        tview.setId(++mGlobalID);
        tview.setTextAppearance(mContext, R.style.TextAppearance_AppCompat_Caption);
        tview.setPadding(2, 2, 2, 2);
        tview.setText(itemdescription);
        tview.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        tview.setSingleLine(false);
        tview.setHorizontallyScrolling(false);
        tview.setMinLines(5);
        mLastRow.addView(tview);
        layoutParams = (TableRow.LayoutParams)tview.getLayoutParams();
        layoutParams.weight = 10f;
        layoutParams.width = 0;
        layoutParams.height = TableRow.LayoutParams.WRAP_CONTENT;
        tview.setLayoutParams(layoutParams);



        // Nested two-row table: the + and - labels share the first row equally, and the quantity
        // field sits alone in the second row with weight 2.
        TableLayout mLayout = new TableLayout(mContext);
        TableRow trow = new TableRow(mContext);
        tview = new TextView(mContext);
        tview.setText("+");
        tview.setId(++mGlobalID);
        tview.setTextAppearance(mContext, R.style.TextAppearance_AppCompat_Title);
        trow.addView(tview);
        layoutParams = (TableRow.LayoutParams)tview.getLayoutParams();
        layoutParams.weight = 1.0f;
        layoutParams.width = 0;
        tview.setLayoutParams(layoutParams);


        tview = new TextView(mContext);
        tview.setText("-");
        tview.setId(++mGlobalID);
        tview.setTextColor(Color.RED);
        tview.setClickable(true);
        tview.setTextAppearance(mContext, R.style.TextAppearance_AppCompat_Title);
        trow.addView(tview);
        layoutParams = (TableRow.LayoutParams)tview.getLayoutParams();
        layoutParams.weight = 1.0f;
        layoutParams.width = 0;
        tview.setLayoutParams(layoutParams);
        mLayout.addView(trow);
        trow = new TableRow(mContext);

        EditText edittext = new EditText(mContext);
        edittext.setId(++mGlobalID);
        edittext.setText("0");
        edittext.setTextColor(Color.RED);
        edittext.setClickable(true);
        edittext.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edittext.setTextAppearance(mContext, R.style.TextAppearance_AppCompat_Caption);
        trow.addView(edittext);
        layoutParams = (TableRow.LayoutParams)edittext.getLayoutParams();
        layoutParams.weight = 2.0f;
        layoutParams.width = 0;
        edittext.setLayoutParams(layoutParams);

        mLayout.addView(trow);


        mLastRow.addView(mLayout);
        layoutParams = (TableRow.LayoutParams)mLayout.getLayoutParams();
        layoutParams.weight = 3.0f;
        layoutParams.width = 0;
        mLayout.setLayoutParams(layoutParams);

        // Moves the counter past the quantity field's ID.
        addRow();
        mGlobalID+=1;

    }
    /**
     * Adds and attaches a four-column cost row of description, quantity, unit cost and line total,
     * weighted 15, 4, 6 and 7 out of 32, each with the divider background. The total is quantity
     * times cost in int arithmetic, so 3 and 250 show 750, and a product past Integer.MAX_VALUE
     * wraps around. From counter 100, the row gets 100 and the first pre-increment skips 101, so
     * the cells get 102 to 105 and the counter ends at 106.
     */
    public void addCostEntry(String description,int quantity,int cost)
    {
        createRow();
        RelativeLayout rl=new RelativeLayout(mContext);

        TextView tview = new TextView(mContext);
        tview.setId(++mGlobalID);
        tview.setTextAppearance(mContext, R.style.TextAppearance_AppCompat_Caption);
        tview.setPadding(2, 2, 2, 2);
        tview.setBackground(mView.getResources().getDrawable(R.drawable.svdivider));
        tview.setText(description);
        tview.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        tview.setSingleLine(false);
        tview.setHorizontallyScrolling(false);
        tview.setMinLines(3);
        mLastRow.addView(tview);
        TableRow.LayoutParams layoutParams = (TableRow.LayoutParams)tview.getLayoutParams();
        layoutParams.weight = 15f;
        layoutParams.width = 0;
        layoutParams.height = TableRow.LayoutParams.WRAP_CONTENT;
        tview.setLayoutParams(layoutParams);
        tview = new TextView(mContext);
        tview.setText(quantity+"");
        tview.setId(++mGlobalID);
        tview.setTextAppearance(mContext, R.style.TextAppearance_AppCompat_Caption);
        tview.setPadding(2, 2, 2, 2);
        tview.setSingleLine(false);
        tview.setMinLines(3);
        tview.setBackground(mView.getResources().getDrawable(R.drawable.svdivider));
        mLastRow.addView(tview);
        layoutParams = (TableRow.LayoutParams)tview.getLayoutParams();
        layoutParams.weight = 4.0f;
        layoutParams.width = 0;
        tview.setLayoutParams(layoutParams);


        tview = new TextView(mContext);
        tview.setText(cost+"");
        tview.setId(++mGlobalID);
        tview.setTextColor(Color.RED);
        tview.setClickable(true);
        tview.setSingleLine(false);
        tview.setMinLines(3);
        tview.setTextAppearance(mContext, R.style.TextAppearance_AppCompat_Caption);
        tview.setPadding(2, 2, 2, 2);
        tview.setBackground(mView.getResources().getDrawable(R.drawable.svdivider));
        mLastRow.addView(tview);
        layoutParams = (TableRow.LayoutParams)tview.getLayoutParams();
        layoutParams.weight = 6.0f;
        layoutParams.width = 0;
        tview.setLayoutParams(layoutParams);


        tview = new TextView(mContext);
        tview.setId(++mGlobalID);
        tview.setText((quantity*cost)+"");
        tview.setTextColor(Color.RED);
        tview.setClickable(true);
        tview.setSingleLine(false);
        tview.setMinLines(3);
        tview.setTextAppearance(mContext, R.style.TextAppearance_AppCompat_Caption);
        tview.setPadding(2, 2, 2, 2);
        tview.setBackground(mView.getResources().getDrawable(R.drawable.svdivider));
        mLastRow.addView(tview);
        layoutParams = (TableRow.LayoutParams)tview.getLayoutParams();
        layoutParams.weight = 7.0f;
        layoutParams.width = 0;
        tview.setLayoutParams(layoutParams);

        // The row is attached here, so callers must not call addRow for it again.
        addRow();
        mGlobalID+=1;

    }
}
