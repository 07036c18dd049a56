/*
 * Lets the user pick up to a given number of device photos and returns their file paths. onCreate
 * reads the max_image and call_type extras and sizes the grid, making each cell a quarter of the
 * screen wide. It then queries MediaStore for every image's DATA path and hands the list to
 * ImageAdapter. Taps toggle entries in selectMap, which the adapter reads to show the tick. tvOk
 * turns the selection into paths and posts an ImageSelectorCallEvent carrying call_type on
 * EventBus before closing.
 */
package com.calnevo.edu.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calnevo.edu.R;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.event.ImageSelectorCallEvent;
import com.calnevo.edu.model.LocalPhoto;
import com.calnevo.edu.utils.ImageLoad;
import com.calnevo.edu.utils.ScreenUtils;
import com.calnevo.edu.utils.StringUtils;
import com.calnevo.edu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ImageSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent extra keys read in onCreate; both default to 1 when absent.
     */
    public static final String MAX_IMAGE = "max_image";
    public static final String CALL_TYPE = "call_type";

    /**
     * Echoed back unchanged as ImageSelectorCallEvent.type.
     */
    private int callType;
    private GridView gvImage;
    private TextView tvBack, tvOk;
    private int imageWidth;
    /**
     * Both the key and the value are the grid position of a selected cell, and a present key means
     * selected. Being a HashMap, its iteration order, and so the order of the returned paths, need
     * not match tap order.
     */
    private Map<Integer, Integer> selectMap;

    private ImageAdapter imageAdapter;

    @Override
    public int layoutId() {
        return R.layout.photo_selector_activity;
    }

    @Override
    public void noDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_left_actions:
                finish();
                break;

            case R.id.tvOk:
                // An empty selection is refused with a toast, and the screen stays open.
                if (selectMap.size() <= 0) {
                    ToastUtil.showToast(application, "请选择图片");
                    return;
                }
                ImageSelectorCallEvent event = new ImageSelectorCallEvent();
                event.type = callType;
                event.imageList = getSelectImages();
                EventBus.getDefault().post(event);
                finish();
                break;
        }
    }

    /**
     * Maps each selected grid position through imageAdapter.getItem, which counts from the end of
     * the list. Position 0 therefore yields the last image the query returned.
     */
    private List<String> getSelectImages() {
        List<String> images = new ArrayList<>();
        Iterator<Map.Entry<Integer, Integer>> iterator = selectMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> next = iterator.next();
            Integer index = next.getValue();
            if (index == null) continue;
            String path = imageAdapter.getItem(index).getPath();
            images.add(path);
        }
        return images;
    }

    @Override
    public void initUI() {
        gvImage = this.findViewById(R.id.gv);
        tvBack = this.findViewById(R.id.action_bar_left_actions);
        tvOk = this.findViewById(R.id.tvOk);
    }

    @Override
    public void setOnClickListener() {
        tvBack.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Handed to the adapter as maxSelect, which onItemClick checks before adding each new
        // selection.
        int maxImg = intent.getIntExtra(MAX_IMAGE, 1);
        callType = intent.getIntExtra(CALL_TYPE, 1);

        selectMap = new HashMap<>();

        // The grid is stretched to the full screen size, and each cell image to a quarter of the
        // screen width. A 1080-pixel-wide screen gives 270-pixel square cells.
        ViewGroup.LayoutParams params = gvImage.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(this);
        params.height = ScreenUtils.getScreenHeight(this);
        imageWidth = ScreenUtils.getScreenWidth(this) / 4;
        gvImage.setLayoutParams(params);

        gvImage.setOnItemClickListener(this);

        List<LocalPhoto> imageList = new ArrayList<>();
        imageAdapter = new ImageAdapter(this);
        imageAdapter.setMaxSelect(maxImg);
        gvImage.setAdapter(imageAdapter);

        ContentResolver contentResolver = getContentResolver();
        // DATA appears twice. Both path and thumbnail below read that same column, so every
        // LocalPhoto gets identical path and thumbnail values.
        String[] projections = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        // The bare DATE_MODIFIED column sorts ascending in SQL. Because getItem reverses indices,
        // the most recently modified image shows first in the grid.
        String sortOrder = MediaStore.MediaColumns.DATE_MODIFIED;
        Cursor query = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, null, null, sortOrder);
        while (query.moveToNext()) {
            String path = query.getString(query.getColumnIndex(MediaStore.Images.Media.DATA));
            // Rows with an empty path are skipped, so list indices can differ from cursor
            // positions.
            if (StringUtils.isEmpty(path)) continue;
            String thumbnail = query.getString(query.getColumnIndex(MediaStore.Images.Media.DATA));
            LocalPhoto model = new LocalPhoto();
            model.setPath(path);
            model.setThumbnail(thumbnail);
            imageList.add(model);
        }
        query.close();

        // The adapter keeps this list itself, and notifyDataSetChanged redraws the grid from it.
        imageAdapter.setImageList(imageList);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a selected cell removes it. Tapping an unselected cell adds it unless maxSelect
        // is reached; with maxSelect 3 and three cells chosen, a fourth tap only shows a toast.
        // clickItem is raised before the redraw so recycled cells update only their tick.
        Integer integer = selectMap.get(position);
        imageAdapter.setClickItem(true);
        if (integer == null) {
            if(selectMap.size() >= imageAdapter.maxSelect){
                ToastUtil.showToast(this,"最多只可以选择" + imageAdapter.maxSelect + "张图片");
                return;
            }
            selectMap.put(position, position);
        } else {
            selectMap.remove(position);
        }
        imageAdapter.notifyDataSetChanged();
        // Lowered after 1000 ms, so later getView calls size and load images again.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageAdapter.setClickItem(false);
            }
        },1000);
    }

    class ViewHolder {
        public ImageView iv;
        public ImageView ivSelect;
        public String path;
    }

    /**
     * Positions are counted from the end of imageList: getItem(p) returns element size - p - 1.
     * With 10 images, position 0 is element 9 and position 9 is element 0.
     */
    class ImageAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        private List<LocalPhoto> imageList;
        /**
         * The default of 3 is replaced through setMaxSelect in onCreate.
         */
        public int maxSelect = 3;
        /**
         * While true, getView on a recycled cell that already shows the same photo only updates the
         * tick and returns early, skipping sizing and image loading.
         */
        private boolean clickItem;

        public ImageAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        public void setClickItem(boolean clickItem) {
            this.clickItem = clickItem;
        }

        public void setImageList(List<LocalPhoto> imageList) {
            this.imageList = imageList;
        }

        public void setMaxSelect(int maxSelect) {
            this.maxSelect = maxSelect;
        }

        @Override
        public int getCount() {
            // Zero until setImageList is called, so an unfilled grid shows nothing instead of
            // failing.
            return imageList == null ? 0 : imageList.size();
        }

        @Override
        public LocalPhoto getItem(int position) {
            return imageList.get(imageList.size() - position - 1);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LocalPhoto localPhoto = getItem(position);
            String path = localPhoto.getThumbnail();
            ViewHolder viewHolder;
            // A new cell is inflated and given a ViewHolder stored in its tag, while a recycled
            // cell gets its holder back from that tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.photo_select_item_view, null);
                viewHolder = new ViewHolder();
                viewHolder.iv = convertView.findViewById(R.id.iv);
                viewHolder.ivSelect = convertView.findViewById(R.id.ivSelect);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // The tick is updated before the early return, so a recycled cell shows the
                // current selection even when image loading is skipped.
                Integer integer = selectMap.get(position);
                if (integer == null) {
                    viewHolder.ivSelect.setVisibility(View.GONE);
                } else {
                    viewHolder.ivSelect.setVisibility(View.VISIBLE);
                }
                if (clickItem && path.equals(viewHolder.path)) return convertView;
            }
            Integer integer = selectMap.get(position);
            if (integer == null) {
                viewHolder.ivSelect.setVisibility(View.GONE);
            } else {
                viewHolder.ivSelect.setVisibility(View.VISIBLE);
            }
            // Each cell image is sized to a square of imageWidth before its thumbnail path is
            // loaded.
            ViewGroup.LayoutParams params = viewHolder.iv.getLayoutParams();
            params.width = imageWidth;
            params.height = imageWidth;
            viewHolder.iv.setLayoutParams(params);

            viewHolder.path = path;
            ImageLoad.loadLocal(context, path, viewHolder.iv);
            return convertView;
        }
    }
}
