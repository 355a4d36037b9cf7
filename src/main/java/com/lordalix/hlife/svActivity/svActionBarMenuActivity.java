/*
 * Base activity that other screens extend. It shows an action bar menu whose items appear or hide
 * according to flags. The flags come from the launching intent, or from the saved bundle when the
 * activity is recreated. Menu taps are routed to protected hooks that subclasses override. The
 * flags and the chosen calendar date are written in onSaveInstanceState and read back in onCreate.
 * onCreateOptionsMenu turns them into item visibility, so the flags must be set before the menu is
 * built. Employee data moves in three steps: startEmpListLoading fills gEmpHeaderValues and
 * gEmpValues on a worker thread, loadEmplist filters those rows into gAllEmployeeList, and then
 * employeeLoadingCompleted is called. The dialog helpers, and the sharing of a JPEG snapshot of
 * the web view, report back through overridable callbacks.
 */
package com.lordalix.hlife.svActivity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.ShareActionProvider;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.lordalix.hlife.R;
import com.lordalix.hlife.servers.svDataGet;
import com.lordalix.hlife.utilities.svFileSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class svActionBarMenuActivity extends AppCompatActivity
{

    public enum svFieldType
    {
        NAME,
        DATE,
        MOBILE,
        COMBOFORCE,
        CHECKBOX,
        NONEMPTY,
        NONEMPTYDATETIME,
        IMAGEBUTTON,
        IMAGEBUTTONNONEMPTY,
        EMAIL,
        BARCHART,
        AUTOTEXT,
        ANY,
        READONLY,

        NAMEONLY,
        NOFUTURE,
        ONLYFUTURE, IMAGE, MINDATE
    };

    public enum svFieldSize
    {
        LARGE,
        MEDIUM,
        NORMAL,
        SMALL
    };

    /**
     * Column names of the employee table. Their count is the row width used to step through
     * gEmpValues.
     */
    protected List<String> gEmpHeaderValues  = new ArrayList<String>();
    /**
     * Every employee row packed into one flat list, row after row. Row r, column c sits at index r
     * * gEmpHeaderValues.size() + c. Column 0 is matched as the id in setSelection, and column 4
     * is matched against the type filters in loadEmplist.
     */
    protected List<String> gEmpValues  = new ArrayList<String>();
    /**
     * When false, menu_getcalender tries to hide the day column so that only month and year can be
     * picked. onCreate sets no default, so it stays false unless the "ShowDay" key is present.
     */
    protected boolean   gDayShow;
    /**
     * The selected date. gCalMonth is kept 1-based (1 to 12), while Calendar and DatePicker use 0
     * to 11, so the value is converted on the way in and on the way out.
     */
    protected int       gCalDay;
    protected int       gCalMonth;
    protected int       gCalYear;
    /**
     * Hide* flags default to false, so calendar, profile and get-data show unless turned off.
     * Show* flags default to false except gShowShare. onCreateOptionsMenu applies all of them.
     */
    protected boolean   gHideCalender;
    protected boolean   gHideProfile;
    protected boolean   gHideGetData;
    protected boolean   gShowCacheClear;
    protected boolean   gShowEdit;
    protected boolean   gShowAccept;
    protected boolean   gShowReject;
    protected boolean   gShowSearch;
    protected boolean   gShowSave;
    protected boolean   gShowShare;
    /**
     * Filled by loadEmplist with "col0,col1,col2,col3" strings, one per kept row. While it is
     * empty, menu_getemployeelist does nothing.
     */
    protected String[] gAllEmployeeList = {} ;

    protected boolean   gSilentMode;
    /**
     * Reference to this activity, set in onCreate. It is the Context for the date picker and the
     * employee dialog, and it is null before onCreate runs.
     */
    svActionBarMenuActivity gMenuActivity;

    DatePickerDialog gDatePickerDialog;

    /**
     * Comma-separated list of employee types to keep in loadEmplist, for example "DEALER,AGENT".
     * An empty string means no filtering.
     */
    String    gTypeFilters;

    /**
     * Set by loadEmplist to the first formatted list entry, but set by setSelection to a bare id,
     * so its format depends on which method wrote it last.
     */
    protected String gSelectedItem;

    protected String m_InputBox;

    /**
     * Returns the self reference stored in onCreate, so it is null if called before onCreate.
     */
    public svActionBarMenuActivity getgMenuActivity(){
        return gMenuActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        gSilentMode = false;
        gMenuActivity = this;

        //Let's store the current Date
        Calendar currentDate = Calendar.getInstance();
        // Defaults to today. For example, a Calendar.MONTH of 0 (January) is stored as gCalMonth
        // 1.
        gCalDay   = currentDate.get(Calendar.DAY_OF_MONTH);
        gCalMonth = (currentDate.get(Calendar.MONTH) +1);
        gCalYear  = currentDate.get(Calendar.YEAR);

        gHideProfile = false;
        gHideCalender = false;
        gHideGetData = false;
        gShowCacheClear = false;
        gShowEdit = false;
        gShowAccept = false;
        gShowReject = false;
        gShowSearch = false;
        gShowSave   = false;
        gShowShare = true;

        gTypeFilters = "";
        // On first launch the flags come from the intent extras. On recreation only the saved
        // bundle is read and the intent is ignored. Any key missing from the chosen source leaves
        // the default set above.
        if (savedInstanceState == null){
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.containsKey("EmployeeTypeFilter"))
                gTypeFilters = extras.getString("EmployeeTypeFilter");
            if (extras != null && extras.containsKey("ShowShare"))
                gShowShare = extras.getBoolean("ShowShare");
            if (extras != null && extras.containsKey("ShowCacheClear"))
                gShowCacheClear = extras.getBoolean("ShowCacheClear");
            if (extras != null && extras.containsKey("ShowDay"))
                gDayShow = extras.getBoolean("ShowDay");
            if (extras != null && extras.containsKey("HideCalender"))
                gHideCalender = extras.getBoolean("HideCalender");
            if (extras != null && extras.containsKey("HideProfile"))
                gHideProfile = extras.getBoolean("HideProfile");
            if (extras != null && extras.containsKey("HideGetData"))
                gHideGetData  = extras.getBoolean("HideGetData");
            if (extras != null && extras.containsKey("ShowAccept"))
                gShowAccept  = extras.getBoolean("ShowAccept");
            if (extras != null && extras.containsKey("ShowReject"))
                gShowReject  = extras.getBoolean("ShowReject");
            if (extras != null && extras.containsKey("ShowSearch"))
                gShowSearch  = extras.getBoolean("ShowSearch");
            if (extras != null && extras.containsKey("ShowSave"))
                gShowSave  = extras.getBoolean("ShowSave");
            if (extras != null && extras.containsKey("ShowEdit"))
                gShowEdit  = extras.getBoolean("ShowEdit");
        }
        else{
            if (savedInstanceState.containsKey("EmployeeTypeFilter"))
                gTypeFilters = savedInstanceState.getString("EmployeeTypeFilter");
            if (savedInstanceState.containsKey("ShowShare"))
                gShowShare = savedInstanceState.getBoolean("ShowShare");
            if (savedInstanceState.containsKey("ShowCacheClear"))
                gShowCacheClear = savedInstanceState.getBoolean("ShowCacheClear");
            if (savedInstanceState.containsKey("ShowDay"))
                gDayShow = savedInstanceState.getBoolean("ShowDay");
            if (savedInstanceState != null && savedInstanceState.containsKey("HideCalender"))
                gHideCalender = savedInstanceState.getBoolean("HideCalender");
            if (savedInstanceState != null && savedInstanceState.containsKey("HideProfile"))
                gHideProfile = savedInstanceState.getBoolean("HideProfile");
            if (savedInstanceState != null && savedInstanceState.containsKey("HideGetData"))
                gHideGetData  = savedInstanceState.getBoolean("HideGetData");
            if (savedInstanceState != null && savedInstanceState.containsKey("ShowAccept"))
                gShowAccept  = savedInstanceState.getBoolean("ShowAccept");
            if (savedInstanceState != null && savedInstanceState.containsKey("ShowReject"))
                gShowReject  = savedInstanceState.getBoolean("ShowReject");
            if (savedInstanceState != null && savedInstanceState.containsKey("ShowSearch"))
                gShowSearch  = savedInstanceState.getBoolean("ShowSearch");
            if (savedInstanceState != null && savedInstanceState.containsKey("ShowSave"))
                gShowSave  = savedInstanceState.getBoolean("ShowSave");
            if (savedInstanceState != null && savedInstanceState.containsKey("ShowEdit"))
                gShowEdit  = savedInstanceState.getBoolean("ShowEdit");

            // The date is restored only from a saved bundle. onSaveInstanceState always writes all
            // three ints, so getInt's 0 for a missing key does not arise there.
            gCalDay  = savedInstanceState.getInt("CalDay");
            gCalMonth  = savedInstanceState.getInt("CalMonth");
            gCalYear  = savedInstanceState.getInt("CalYear");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The keys must match those read in onCreate exactly, or the value silently falls back to
        // its default after recreation.
        savedInstanceState.putBoolean("ShowDay", gDayShow);
        savedInstanceState.putInt("CalDay", gCalDay);
        savedInstanceState.putInt("CalMonth", gCalMonth);
        savedInstanceState.putInt("CalYear", gCalYear);
        savedInstanceState.putBoolean("HideCalender", gHideCalender);
        savedInstanceState.putBoolean("HideProfile", gHideProfile);
        savedInstanceState.putBoolean("HideGetData", gHideGetData);
        savedInstanceState.putBoolean("ShowAccept", gShowAccept);
        savedInstanceState.putBoolean("ShowReject", gShowReject);
        savedInstanceState.putBoolean("ShowSearch", gShowSearch);
        savedInstanceState.putBoolean("ShowSave", gShowSave);
        savedInstanceState.putBoolean("ShowEdit", gShowEdit);
        savedInstanceState.putBoolean("ShowCacheClear", gShowCacheClear);
        savedInstanceState.putBoolean("ShowShare", gShowShare);
        savedInstanceState.putString("EmployeeTypeFilter", gTypeFilters);
        super.onSaveInstanceState(savedInstanceState);
    }

        /**
         * Each known item id runs its hook and returns true, which stops further dispatch. Unknown
         * ids go to the superclass. Only calendar, employee list and share have real behaviour
         * here; the other targets are empty hooks.
         */
        @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.menu_calender:
                menu_getcalender();
                return true;
            case R.id.menu_clearcache:
                menu_clearcache();
                return true;
            case R.id.menu_employeelist:
                menu_getemployeelist();
                return true;
            case R.id.menu_getdata:
                menu_getdata();
                return true;
            case R.id.menu_save:
                menu_save();
                return true;
            case R.id.menu_accept:
                mnuAccept();
                return true;
            case R.id.menu_reject:
                mnuReject();
                return true;
            case R.id.menu_search:
                menu_search();
                return true;
            case R.id.menu_share:
                sharePage();
                return true;
            case R.id.menu_edit:
                mnu_edit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private ShareActionProvider mShareActionProvider;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        MenuItem shareItem = menu.findItem(R.id.menu_share);
        try {
            // Applies the flags to the items. This and the search setup sit in one try whose catch
            // ignores everything. If any step throws, the remaining steps are skipped, but the
            // menu is still returned.
            menu.findItem(R.id.menu_calender).setVisible(!gHideCalender);
            menu.findItem(R.id.menu_employeelist).setVisible(!gHideProfile);
            menu.findItem(R.id.menu_getdata).setVisible(!gHideGetData);
            menu.findItem(R.id.menu_accept).setVisible(gShowAccept);
            menu.findItem(R.id.menu_reject).setVisible(gShowReject);
            menu.findItem(R.id.menu_search).setVisible(gShowSearch);
            menu.findItem(R.id.menu_save).setVisible(gShowSave);
            menu.findItem(R.id.menu_edit).setVisible(gShowEdit);
            menu.findItem(R.id.menu_clearcache).setVisible(gShowCacheClear);
            menu.findItem(R.id.menu_share).setVisible(gShowShare);

            mShareActionProvider = (ShareActionProvider) menu.findItem(R.id.menu_share).getActionProvider();

            // SearchView exists only from API 11 onward, so the search wiring is skipped on older
            // releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Get the SearchView and set the searchable configuration
                SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
                final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
                // Assumes current activity is the searchable activity
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                // Every keystroke is forwarded to menu_searchQueryChange, which lets subclasses
                // filter live. Submit only logs the query and returns true, which tells SearchView
                // the query was handled, so it takes no default action.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        menu_searchQueryChange(newText);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        System.out.println("on query submit: "+query);

                        return true;
                    }
                });
            }
        } catch (Exception e){}
        return super.onCreateOptionsMenu(menu);
    }

    // Builds a default share intent for a report
    private Intent getDefaultIntent(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("file/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Shared Report");

        return intent;
    }

    protected void	menu_getcalender(){
        Calendar currentDate = Calendar.getInstance();

        // The dialog opens on the stored date, turning the 1-based month back to 0-based
        // (gCalMonth 3 opens on index 2, March). On confirm it stores the date 1-based again and
        // calls dateSelectCompleted, so subclasses can react.
        gDatePickerDialog = new DatePickerDialog(gMenuActivity, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                gCalDay = dayOfMonth;
                gCalMonth = (monthOfYear+1);
                gCalYear = year;

                dateSelectCompleted();
            }
        }, gCalYear, gCalMonth-1, gCalDay);

        // Hide the day column when only month and year are wanted
        if(!gDayShow)
            try
            {
                // Finds the platform's internal "day" view by name and hides it. Any failure is
                // ignored, and the picker then shows all columns.
                gDatePickerDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
            }catch(Exception ex){}
        gDatePickerDialog.show();
    }

    protected void	menu_getemployeelist(){
        // Acts only after loadEmplist has produced at least one entry. The raw header and value
        // lists plus the type filter go to the dialog, which is initialised before it is shown.
        if (gAllEmployeeList.length < 1)
            return;
        svSelectEmployeeDialog sed = new svSelectEmployeeDialog(gMenuActivity, gEmpHeaderValues, gEmpValues, gTypeFilters);
        sed.setTitle("Select");
        sed.initializeData();
        sed.show();
    }

    /**
     * Empty hooks reached from onOptionsItemSelected. A subclass overrides the ones whose menu
     * items it makes visible.
     */
    protected void		menu_getdata(){}

    protected void		menu_clearcache(){}

    protected void		menu_save(){}

    protected void		mnuAccept(){}

    protected void		mnuReject(){}

    protected void		menu_search(){}

    /**
     * Called on every text change in the SearchView with the current text, which may be empty.
     */
    protected void		menu_searchQueryChange(String pSearchKeyword){}

    private void		seachhPage(){
    }

    // ------------------------------------------------------------------------
    protected  void		startEmpListLoading(final Context pContext, final boolean bIncludeSelf)
    {
        // Shows a progress dialog on the calling thread, so the method is called from the UI
        // thread. The network work then runs on a new thread.
        final ProgressDialog ringProgressDialog = new ProgressDialog(pContext);
        ringProgressDialog.setIndeterminate(true);
        ringProgressDialog.setMessage("Connecting to Server..");
        ringProgressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                String uin		   = "";
                String employeetype= "";
                String outletcode  = "";
                SharedPreferences sp;
                // Reads the logged-in user's code, type and outlet code from private preferences.
                // A missing key yields the string "error".
                sp=getSharedPreferences   ("com.lordalix.hlife.app", Context.MODE_PRIVATE);

                uin		 = sp.getString("code", "error");
                employeetype = sp.getString("type", "error");
                outletcode = sp.getString("outletcode", "error");

                String additionalCriteria = "";
                // Widens the query with an OR clause. A uin of 123 gives " OR uin=123". For a
                // DEALER type that clause is replaced, not extended, for example " OR
                // outletcode=\"X\"".
                if (bIncludeSelf){
                    additionalCriteria = " OR uin=" + uin;
                    if (employeetype.compareToIgnoreCase("DEALER") == 0)
                        additionalCriteria = " OR outletcode=\"" + outletcode + "\"";
                }
                // getActiveEmployees fills the two shared lists. Any result other than 1 ends the
                // load without calling loadEmplist, so gAllEmployeeList keeps its earlier content.
                if (svDataGet.getActiveEmployees(pContext, null, gEmpHeaderValues, gEmpValues,
                        "", additionalCriteria) != 1)
                {
                    ringProgressDialog.dismiss();
                    return;
                }
                // Runs on this worker thread, so employeeLoadingCompleted is also called off the
                // UI thread.
                loadEmplist();

                ringProgressDialog.dismiss();
            }
        }).start();
    }

    /**
     * Called by setSelection with columns 0 to 4 of each row whose id matches.
     */
    protected void		employeeSelected(String pId, String pName, String pType, String pPhone, String pDept){}
    // ------------------------------------------------------------------------
    private void sharePage()
    {
        try{
            saveWebView("temp5432.jpg");
            String fileName = svFileSystem.getFullPath("temp5432.jpg");
            Uri  uriFile =  Uri.fromFile(new File(fileName));

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/*");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Shared Report");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Shared Report");
            ArrayList<Uri> files = new ArrayList<Uri>();
            files.add(uriFile);
            // ACTION_SEND_MULTIPLE expects EXTRA_STREAM as a list of Uris, so the single file is
            // wrapped in an ArrayList.
            shareIntent.putExtra(Intent.EXTRA_STREAM, files);
            startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception e){
            System.out.println("-----error--"+e);
        }
    }
    private void saveWebView(String pNameToSave){
        try{
            // Needs a WebView with id webViewData in the current layout.
            WebView wv=(WebView)findViewById(R.id.webViewData);
            Picture p=wv.capturePicture();
             // The bitmap covers the whole captured content at 4 bytes per pixel. For example,
             // 1080 by 5000 pixels needs about 21.6 MB.
             Bitmap  b = Bitmap.createBitmap( p.getWidth(), p.getHeight(), Bitmap.Config.ARGB_8888);

             Canvas c = new Canvas(b);
            p.draw(c);

            String fileNameToSave = svFileSystem.getFullPath(pNameToSave);
            FileOutputStream fos = new FileOutputStream(fileNameToSave);
            // Written as JPEG at quality 90 to the path svFileSystem builds. Errors are caught and
            // printed, so the caller cannot tell whether the file was written.
            b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (Exception e){
            System.out.println("-----error--"+e);
        }

    }
    // ------------------------------------------------------------------------
    protected  void	loadEmplist(){
        String[] eList;
        // The number of rows equals the number of values divided by the number of columns. For
        // example, 15 values with 5 headers gives 3 rows.
        int l = gEmpValues.size() / gEmpHeaderValues.size();

        // Sized for every row. When filters drop rows, the unused slots at the end stay null.
        eList = new String[l];
        int i = 0;
        int k = 0, j=0;
        for (i=0;i<l;i++){
            boolean bAddValid = true;
            String []listFilters =  gTypeFilters.split(",");
            // With no filter ("" splits into one empty filter) every row is kept.
            int filters = gTypeFilters.compareToIgnoreCase("") == 0 ? 0 : listFilters.length;
            for (int m=0; m<filters;m++){
                // Column 4 of each row is compared with every filter in turn. A row is kept if
                // it equals any one of them, and the first match keeps it.
                if (listFilters[m].toUpperCase().compareToIgnoreCase(gEmpValues.get(j+4)) == 0) {
                    bAddValid = true;
                    break;
                }
                else
                    bAddValid = false;
            }

            // A skipped row still moves j on by one row width, so j always points at the start of
            // the next row.
            if (!bAddValid){
                j+=gEmpHeaderValues.size();
                continue;
            }
            // The first four columns are joined with commas, for example "A,B,C,D", and that
            // string is what the list holds. Example: with filters "DEALER,AGENT" and a column 4
            // of "agent", filter 0 fails, filter 1 matches, and the row is kept.
            eList[k++] =  gEmpValues.get(j)+","+ gEmpValues.get(j+1)+","+ gEmpValues.get(j+2)+","+ gEmpValues.get(j+3);
            j+=gEmpHeaderValues.size();
        }
        if (gTypeFilters.compareToIgnoreCase("") == 0 && k ==0)
        {
            if (l>0)
                eList[k++] =  gEmpValues.get(0)+","+ gEmpValues.get(0+1)+","+ gEmpValues.get(0+2)+","+ gEmpValues.get(0+3);
        }
        // Publishes the list, preselects its first entry and then calls the completion hook.
        gAllEmployeeList = eList;
        gSelectedItem = gAllEmployeeList[0];
        employeeLoadingCompleted();
    }

    protected void employeeLoadingCompleted(){}

    /**
     * Stores the bare id, then scans every row for a case-insensitive match on column 0. Each
     * matching row calls employeeSelected, so duplicate ids trigger it more than once.
     */
    public void setSelection(String pID){
        gSelectedItem = pID;
        int l = gEmpValues.size() / gEmpHeaderValues.size();
        String[] eList = new String[l];

        int j = 0;
        for (int i=0;i<l;i++){
            if (pID.compareToIgnoreCase(gEmpValues.get(j)) == 0){
                employeeSelected(gEmpValues.get(j), gEmpValues.get(j+1), gEmpValues.get(j+2), gEmpValues.get(j+3), gEmpValues.get(j+4));
            }
            j+=gEmpHeaderValues.size();
        }
    }

    protected  void onInputBoxOk(String pString, String pString2){
    }

    protected  void onInputBoxCancelled(){
    }

    /**
     * Yes calls onInputBoxOk with two empty strings, so one confirm hook serves both this and the
     * input boxes. No cancels the dialog, then calls onInputBoxCancelled. Dismissing with Back
     * calls neither.
     */
    public void showYesNo(Context pContext, String pTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        builder.setTitle(pTitle);

        // Set up the buttons
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onInputBoxOk("", "");
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                onInputBoxCancelled();
            }
        });
        builder.show();
    }
    // ------------------------------------------------------------------------
    public void showInputBox(Context pContext, String pTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        builder.setTitle(pTitle);
        final EditText input = new EditText(pContext);
        // Multi-line free text shown at least 3 lines tall. OK passes the text as the first
        // argument and an empty string as the second.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        input.setMinLines(3);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onInputBoxOk(input.getText().toString(), "");
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                onInputBoxCancelled();
            }
        });
        builder.show();
    }

    public void showInputBoxSalary(Context pContext, String pTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        builder.setTitle(pTitle);

        LinearLayout layout= new LinearLayout(pContext);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText input = new EditText(pContext);
        input.setHint("Reporting ID");
        layout.addView(input);

        final EditText description = new EditText(pContext);
        description.setHint("Remarks");
        layout.addView(description);
        builder.setView(layout);


        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The arguments are in reverse of the on-screen order: remarks first, reporting ID
                // second. Overrides of onInputBoxOk must read them that way.
                onInputBoxOk(description.getText().toString(), input.getText().toString());
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                onInputBoxCancelled();
            }
        });
        builder.show();
    }

    protected void dateSelectCompleted(){}

    protected void mnu_edit(){}

    protected void donwloadSpecialClicked(){}

    protected void employeeSelectCallback(String pId){}

    protected  void	startShareLoading(){
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Tapping Ok calls messageBoxOk. Dismissing with Back does not.
     */
    protected void showMessageBox(Context pContext, String pMessage){
        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        builder.setMessage(pMessage);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int id) {
                messageBoxOk();
            }
        });
        //Create the alert dialog using the alert dialog builder
        AlertDialog dlg4 = builder.create();
        dlg4.show();
    }

    /**
     * Callbacks follow the button labels, not their slots. The "NO" button sits in the positive
     * slot and calls noPressed, and "YES" in the negative slot calls yesPressed. pName is passed
     * through so one override can tell several prompts apart.
     */
    public void dialogBoxYesNo(Context pContext, String pMessage, final String pName){
        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        builder.setMessage(pMessage);
        builder.setPositiveButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int id) {
                noPressed(pName);
            }
        });
        builder.setNegativeButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int id) {
                yesPressed(pName);
            }
        });
        //Create the alert dialog using the alert dialog builder
        AlertDialog dlg4 = builder.create();
        dlg4.show();
    }

    protected void messageBoxOk(){}

    protected void noPressed(String pName){}
    protected void yesPressed(String pName){}


    /**
     * Dispatches on each field's type string. "Edit" and any type starting with "Date" or "Time"
     * toggle a view and its label. "Combo" toggles three views, and "Checkbox" and "List..."
     * fields are left unchanged. The equality checks ignore case, but the startsWith checks do
     * not.
     */
    protected void hideShowAll(List<svFieldMapper> pFieldList, boolean bShow){
        for (int i=0; i<pFieldList.size(); i++){
            int id =pFieldList.get(i).mId;
            String fieldType = pFieldList.get(i).mFieldType;

            if (fieldType.compareToIgnoreCase("Edit")==0){
                hideShowTextBox(id, bShow);
            }
            else if (fieldType.compareToIgnoreCase("Combo")==0){
                Spinner gcb = (Spinner) findViewById(id);
                String selectedVal = String.valueOf(gcb.getSelectedItem());
                hideShowComboBox(id, bShow);
            }
            else if (fieldType.compareToIgnoreCase("Checkbox")==0){
            }
            else if (fieldType.startsWith("List")){
            }
            else if (fieldType.startsWith("Date")){
                hideShowTextBox(id, bShow);
            }
            else if (fieldType.startsWith("Time")){
                hideShowTextBox(id, bShow);
            }
        }
    }
    // A combo box has its label at id + 10000 and a companion view at id + 20000
    protected void hideShowComboBox(int id, boolean bShow){
        if (bShow == true){
            findViewById(id).setVisibility(View.VISIBLE);
            findViewById(id + 10000).setVisibility(View.VISIBLE);
            findViewById(id + 20000).setVisibility(View.VISIBLE);
        } else{
            findViewById(id).setVisibility(View.GONE);
            findViewById(id + 10000).setVisibility(View.GONE);
            findViewById(id + 20000).setVisibility(View.GONE);
        }
    }
    /**
     * Toggles the field and its label, which sits at id + 10000. For example, id 5 pairs with
     * 10005.
     */
    protected void hideShowTextBox(int id, boolean bShow){
        if (bShow == true){
            findViewById(id).setVisibility(View.VISIBLE);
            findViewById(id + 10000).setVisibility(View.VISIBLE);
        } else{
            findViewById(id).setVisibility(View.GONE);
            findViewById(id + 10000).setVisibility(View.GONE);
        }
    }

    /**
     * Only the one view is toggled; no label offset applies.
     */
    protected void hideShowButton(int id, boolean bShow){
        if (bShow == true){
            findViewById(id).setVisibility(View.VISIBLE);
        } else{
            findViewById(id).setVisibility(View.GONE);
        }
    }

    /**
     * Inner, non-static class, so each instance needs an enclosing activity. It pairs a view id
     * with a field name and the type string that hideShowAll dispatches on.
     */
    public class svFieldMapper
    {
        public int mId;
        public String mFieldName;
        public String mFieldType;
        public svFieldMapper(int pId, String pFieldName, String pFieldType){
            mId = pId;
            mFieldName = pFieldName;
            mFieldType = pFieldType;
        }
    }

    String gMessage;

    public void onClickSpecialControls(View v){
        super.onAttachedToWindow();
        int id = v.getId();
    }
}
