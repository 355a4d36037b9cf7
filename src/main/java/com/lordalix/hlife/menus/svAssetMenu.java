package com.lordalix.hlife.menus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.hlife.R;
import com.lordalix.hlife.hr.svAddReference;
import com.lordalix.hlife.svActivity.svReportsDataCollectionMain;
import com.lordalix.hlife.svActivity.svUploadFile;
import com.lordalix.hlife.template.svPhotograph;

/**
 * Nine-slot image menu for assets. Only slots 1, 2, 5 and 8 open another screen; every other id falls
 * through the switch and does nothing.
 */
public class svAssetMenu extends svOptionTemplateImage
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The third argument is the show flag, as lShow is in svGrievanceMenu. Slots 3, 6 and 9
        // pass false with an empty label.
        setButtonText(1, "Reference", true, R.drawable.reference);
        setButtonText(2, "Documents", true, R.drawable.refresh);
        setButtonText(3, "", false, R.drawable.attendancereport);
        setButtonText(4, "Leave Report", true, R.drawable.calender);
        setButtonText(5, "Resigned", false, R.drawable.resignation);
        setButtonText(6, "", false, R.drawable.one);
        setButtonText(7, "ID Card", true, R.drawable.idcard);
        setButtonText(8, "Reports", true, R.drawable.analysis);
        setButtonText(9, "", false, R.drawable.analysis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * Dispatches on the clicked view's id.
     */
    public void onStockMainClick(View view)
    {
        super.onAttachedToWindow();

        int id = view.getId();

        switch(id)
        {
            case R.id.btn_option_template_1:
                Intent newIntentOption = new Intent(svAssetMenu.this, svAddReference.class);
                startActivity(newIntentOption);
                break;
            case R.id.btn_option_template_2:
                startActivity(new Intent(svAssetMenu.this, svUploadFile.class));
                break;
            // Slot 5 is labelled "Resigned" but opens svPhotograph with none of the extras it reads, so it is hidden.
            case R.id.btn_option_template_5:
                Intent newIntent = new Intent(svAssetMenu.this, svPhotograph.class);
                startActivity(newIntent);
                break;
            case R.id.btn_option_template_8:
                startActivity(new Intent(svAssetMenu.this, svReportsDataCollectionMain.class));
                break;
        }
    }
}
