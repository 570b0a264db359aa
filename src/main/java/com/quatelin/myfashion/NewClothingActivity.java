/*
 * Lets the user photograph a clothing item and choose its tags and wpw value, either creating a
 * new item or editing an existing one, depending on the "requestCode" extra. In new mode the
 * camera opens at once, and Done stays disabled until a tag is picked. Done then caches a grid
 * thumbnail and the full image under the new Clothing's key and returns the clothing with the
 * chosen tags. In edit mode the screen is seeded from the extras, and Save returns the tags to
 * delete, the tags to add, whether the image changed and the picked wpw. Tags are identified by
 * their position in the shared tag list, and selectedTags is shared between the tag rows' click
 * handlers and the Done listeners.
 */
package com.quatelin.myfashion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.desmond.squarecamera.CameraActivity;
import com.quatelin.db.Clothing;
import com.quatelin.db.GlobalVariables;
import com.quatelin.db.Tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

/**
 * Responsible for allowing a user to add a new item of clothing or edit an existing one
 */
public final class NewClothingActivity extends AppCompatActivity {

    /**
     * Stored as the wpw value whenever the picker shows "∞". getWpwPicked maps "∞" to this value,
     * and edit mode maps it back to "∞".
     */
    static public final int INFINITY_WPW = 999;

    /**************************PRIVATE**********************************/
    private Bitmap newImage;
    /**
     * Identifies the item being edited. It is read from the "UUID" extra only in edit mode and is
     * used to show and replace its large cached image.
     */
    private UUID key;
    /**
     * Copied from the launching intent's "requestCode" extra. It decides what Done does and how a
     * cancelled camera result is handled.
     */
    private int mRequestCode;
    /**
     * Tag positions the item had when editing began. On save they are compared with selectedTags
     * to split the changes into deletions and additions.
     */
    private Integer[] tagsOriginallySelected;
    /**
     * Positions in the shared tag list that are currently highlighted. The edit-mode save strips
     * the kept originals out of this list, so afterwards it holds only the additions.
     */
    private transient ArrayList<Integer> selectedTags = new ArrayList<>();
    /**
     * Set once the camera returns a picture. In edit mode it gates the cache overwrite and is
     * passed back to the caller.
     */
    private Boolean imageChanged = false;

    /**
     * Request code for the camera launch, matched in onActivityResult.
     */
    private final int TAKE_PICTURE = 202;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_clothing);

        //Interface initialisation
        Bundle extras = this.getIntent().getExtras();
        // The launching intent must carry "requestCode" as an Integer, because the cast unboxes
        // it.
        mRequestCode = (Integer)extras.get("requestCode");
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setCustomView(R.layout.actionbar_new);

        //Listeners
        final Button doneBtn = (Button)findViewById(R.id.doneAbb);


        if(doneBtn!=null) {
            if (mRequestCode == ToolbarActivity.NEW_CLOTHING) {
                doneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //Creates a small square thumbnail of the image for the grid
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        float logicalDensity = metrics.density;
                        // Padding is 5 dp converted to pixels. For example, density 2.0 gives a
                        // padding of 10 px, so a gridCellDimension of 120 gives a 100 x 100
                        // thumbnail, since padding is taken off both sides.
                        int padding = (int) Math.ceil(5 * logicalDensity);
                        Bitmap smallThumbnailGridImage = Bitmap.createScaledBitmap(
                                newImage, GlobalVariables.getShared().gridCellDimension - padding
                                        * 2, GlobalVariables.getShared().gridCellDimension
                                        - padding * 2, false);

                        // The new Clothing's key ties together both cache entries and the item
                        // returned to the caller.
                        Clothing clothing = new Clothing(getWpwPicked());

                        GlobalVariables.getShared().thumbnailCache.put
                                (clothing.getKey(), smallThumbnailGridImage);

                        GlobalVariables.getShared().largeThumbnailCache.put
                                (clothing.getKey(), newImage);

                        //Send the new clothing and its chosen tags back to the previous screen
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("clothing",clothing);
                        // Sends tag positions in the shared tag list, not Tag objects.
                        returnIntent.putExtra("selectedTags",selectedTags);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                });
                // Stays disabled until the tag adapter selects the first tag.
                doneBtn.setEnabled(false);
            } else if (mRequestCode == ToolbarActivity.EDIT_CLOTHING) {
                doneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Originals that are no longer selected become deletions. Originals still
                        // selected are removed from selectedTags, leaving only new additions. For
                        // example, originals [0,2] with selection [2,3] give tagsToDelete [0] and
                        // tagsToAdd [3].
                        ArrayList<Integer> tagsToDelete = new ArrayList<>();
                        for (Integer tag : tagsOriginallySelected) {
                            int index = selectedTags.indexOf(tag);
                            if (index == -1) {
                                tagsToDelete.add(tag);
                            } else {
                                // Here index is an int, so this removes by position, not by value.
                                selectedTags.remove(index);
                            }
                        }
                        //If image changed update the cached image
                        if(imageChanged){
                            // Only replaces the existing entry when a new photo was actually
                            // taken. Otherwise the cached image is left as it was.
                            GlobalVariables.getShared().largeThumbnailCache.put(key,newImage);
                        }

                        //Return result

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("tagsToDelete", tagsToDelete);
                        returnIntent.putExtra("tagsToAdd", selectedTags);
                        returnIntent.putExtra("imageChanged", imageChanged);
                        returnIntent.putExtra("wpw", getWpwPicked());
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                });
                // In edit mode the button keeps its enabled state and is relabelled Save.
                doneBtn.setText(R.string.save);
            }
        }

        //Adapter to fill list view
        ArrayList<String> titles = new ArrayList<>();
        // Titles follow the shared tag list order, so a row's position equals the tag index stored
        // in selectedTags.
        for(Tag t : GlobalVariables.getShared().tags){
            titles.add(t.getTitle());
        }

        TagArrayAdapter adapterTag = new TagArrayAdapter(this, titles);
        ListView listView = (ListView) findViewById(R.id.newClothingTagListView);
        listView.setAdapter(adapterTag);


        //Number picker listener
        ImageButton plus = (ImageButton)findViewById(R.id.numberPickerPlus);
        if (plus != null) {
            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView)findViewById(R.id.numberPickerTextView);
                    if (textView != null) {
                        String wpwString = String.valueOf(textView.getText());
                        // Plus wraps "∞" to 1 and otherwise counts up, stopping at 99. For
                        // example, 98 becomes 99, and 99 stays 99.
                        if (wpwString.equals("∞")) {
                            textView.setText("1");
                        } else {
                            int wpwInt = Integer.valueOf(wpwString);
                            if (wpwInt < 99) {
                                textView.setText(String.valueOf(wpwInt + 1));
                            }
                        }
                    }
                }
            });
        }

        final ImageButton minus = (ImageButton)findViewById(R.id.numberPickerMinus);
        if(minus!=null) {
            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView) findViewById(R.id.numberPickerTextView);
                    if (textView != null) {
                        String wpwString = String.valueOf(textView.getText());
                        if (!wpwString.equals("∞")) {
                            int wpwInt = Integer.valueOf(wpwString);
                            // Minus turns 1 into "∞" and otherwise counts down. When the picker
                            // already shows "∞", minus does nothing.
                            if (wpwInt == 1) {
                                textView.setText("∞");
                            } else {
                                textView.setText(String.valueOf(wpwInt - 1));
                            }
                        }
                    }
                }
            });
        }


        //Information button listener
        final ImageButton info = (ImageButton)findViewById(R.id.newClothingInfoButton);
        if (info!=null){
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Toast t = Toast.makeText(v.getContext(),
                            getResources().getText(R.string.wpw_explanation),
                            Toast.LENGTH_LONG);
                    // The toast is centred and its message text enlarged. The message view is
                    // taken as the first child of the toast's view.
                    t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                    ViewGroup group = (ViewGroup) t.getView();
                    TextView messageTextView = (TextView) group.getChildAt(0);
                    messageTextView.setTextSize(18);
                    messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                    // Tapping the toast dismisses it before its long duration ends.
                    t.getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            t.cancel();
                        }
                    });
                    t.show();
                }
            });
        }


        //Image listener
        final ImageView imgView = (ImageView)findViewById(R.id.newClothingImageView);
        if (imgView!=null) {
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            });
        }

        //Adds existing tags to edit and original tags
        if(mRequestCode==ToolbarActivity.EDIT_CLOTHING) {
            // The tag positions arrive as an Object[]. Arrays.copyOf with Integer[].class produces
            // a typed Integer array for the comparisons on save.
            Object[] objArrayTagsOriginallySelected = (Object[])extras.get("tagsOriginallySelected");
            tagsOriginallySelected = Arrays.copyOf(objArrayTagsOriginallySelected,
                    objArrayTagsOriginallySelected.length, Integer[].class);
            Collections.addAll(selectedTags, tagsOriginallySelected);

            TextView textView = (TextView)findViewById(R.id.numberPickerTextView);
            if (textView != null) {
                // A stored INFINITY_WPW is shown as "∞", so the plus and minus rules above apply
                // to it unchanged.
                int wpwInt = extras.getInt("wpw");
                if (wpwInt == INFINITY_WPW) {
                    textView.setText("∞");
                } else {
                    textView.setText(String.valueOf(wpwInt));
                }
            }

            key = (UUID)extras.get("UUID");
            if (imgView!=null){
                // Shows the cached large image. newImage stays null unless a new photo is taken.
                imgView.setImageBitmap(GlobalVariables.getShared().largeThumbnailCache.get(key));
            }
        }else {
            //Camera opening
            openCamera();
        }
    }

    /**
     * Method to open camera of device using custom camera view
     */
    private void openCamera(){
        Intent startCameraIntent = new Intent(this, CameraActivity.class);
        // resolveActivity returns null when no activity can handle the intent. In that case a
        // toast is shown instead of launching.
        if(startCameraIntent.resolveActivity(getPackageManager())!=null){
            startActivityForResult(startCameraIntent, TAKE_PICTURE);
        }else{
            Toast.makeText(this,"Can't find a camera application",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method for when an action is completed by a request (i.e. camera)
     * @param requestCode code of the request
     * @param resultCode result code returned
     * @param data data with returned
     */
    @Override
    protected void onActivityResult (int requestCode,
                                     int resultCode,
                                     Intent data) {
        if(requestCode==TAKE_PICTURE && resultCode==RESULT_OK){
            byte[] byteArray = data.getByteArrayExtra("byteArray");
            // The picture comes back as encoded bytes under "byteArray" and is decoded into the
            // bitmap used for display and caching.
            newImage = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            ImageView imgView = (ImageView)findViewById(R.id.newClothingImageView);
            if (imgView!=null){
                imgView.setImageBitmap(newImage);
            }
            imageChanged = true;
            super.onActivityResult(requestCode,resultCode,data);
        }else if(mRequestCode==ToolbarActivity.NEW_CLOTHING&&newImage==null){
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
        }
    }

    /**
     * Builds one row per tag title and toggles that tag's position in selectedTags when the row is
     * tapped, enabling or disabling Done to match.
     */
    private class TagArrayAdapter extends ArrayAdapter<String> {

        private final Context mContext;
        private final ArrayList<String> titles;

        public TagArrayAdapter(Context c, ArrayList<String> titles){
            super(c, -1, titles);
            mContext = c;
            this.titles = titles;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, so its highlight always reflects the current
            // contents of selectedTags.
            View rowView = inflater.inflate(R.layout.tag_list_view_cell, parent, false);
            final TextView textView = (TextView) rowView.findViewById(R.id.tagCellText);
            textView.setText(titles.get(position));
            // The position is boxed so that the contains and remove calls compare by value. An int
            // argument would call remove by index instead.
            final Integer pos = position;
            if(selectedTags.contains(pos)){
                textView.setBackgroundColor(Color.WHITE);
                textView.setTextColor(Color.BLACK);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView t = (TextView) v;
                    // Selection state is read from the text colour. Text in the accent colour
                    // counts as unselected and is switched to the white-and-black selected style;
                    // any other colour is reverted to accent on dark grey.
                    if (t.getCurrentTextColor() ==
                            ContextCompat.getColor(mContext, R.color.colorAccent)) {
                        t.setBackgroundColor(Color.WHITE);
                        t.setTextColor(Color.BLACK);
                        selectedTags.add(pos);
                        Button doneBtn = (Button)findViewById(R.id.doneAbb);
                        if(doneBtn!=null){
                            doneBtn.setEnabled(true);
                        }

                    } else {
                        t.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colourDarkGreyBackground));
                        t.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                        selectedTags.remove(pos);
                        // Emptying the selection disables Done. This also applies to the Save
                        // button in edit mode.
                        if(selectedTags.size()==0) {
                            Button doneBtn = (Button) findViewById(R.id.doneAbb);
                            if (doneBtn != null) {
                                doneBtn.setEnabled(false);
                            }
                        }

                    }
                }
            });
            return rowView;
        }
    }


    /**
     * Reads the picker text, mapping "∞" to INFINITY_WPW and parsing anything else as an int. For
     * example, "3" gives 3, and "∞" gives 999.
     */
    private int getWpwPicked(){
        TextView wpwTextView = (TextView) findViewById(R.id.numberPickerTextView);

        String wpwText = String.valueOf(wpwTextView.getText());
        int wpwVal;
        if(wpwText.equals("∞")){
            wpwVal = INFINITY_WPW;
        }else{
            wpwVal = Integer.valueOf(wpwText);
        }
        return wpwVal;
    }
}
