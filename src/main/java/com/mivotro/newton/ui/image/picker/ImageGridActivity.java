/*
 * onCreate builds a three-column GridView whose adapter shows a camera cell at position 0 when the
 * picker asks for one. It then loads image paths from MediaStore on an io thread and swaps them
 * into the list on the main thread. A tap on the camera cell, whose item is null, goes through the
 * permission check to the capture intent. A tap on an image, or a saved camera thumbnail, goes to
 * complete, which hands a one-item list to ImagePicker.onPicked and finishes. onDestroy then calls
 * onCancelled, which drops any listener still set.
 */
package com.mivotro.newton.ui.image.picker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotro.newton.ui.base.BaseActivity;
import com.mivotro.newton.ui.base.UIUtil;
import com.mivotro.newton.ui.image.bean.ImageItem;
import com.mivotro.newton.ui.image.loader.ImageLoaderManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The picker's grid: the device's images, newest first, after a camera cell when asked for. A tap
 * on an image picks it; the camera cell takes a photo. Either way ImagePicker's listener gets the
 * image and the grid closes.
 */
public class ImageGridActivity extends BaseActivity
{
    /**
     * The two codes tell the capture result apart from the permission reply.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;
    private static final int COLUMNS = 3;

    private final List<ImageItem> images = new ArrayList<>();
    /**
     * Read once in onCreate, so later changes to the picker don't reach a grid that is already
     * open.
     */
    private boolean showCamera;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        showCamera = ImagePicker.getInstance().isShowCamera();

        final int spacing = UIUtil.dip2px(this, 2);
        // Side of a square cell: a 1080 px screen with 6 px spacing gives (1080 - 12) / 3 = 356,
        // with the remainder dropped.
        final int cellSize = (UIUtil.getScreenWidth(this) - spacing * (COLUMNS - 1)) / COLUMNS;
        GridView gridView = new GridView(this);
        gridView.setNumColumns(COLUMNS);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        adapter = new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                // One extra position for the camera cell.
                return images.size() + (showCamera ? 1 : 0);
            }

            @Override
            public Object getItem(int position)
            {
                // With the camera cell every image shifts by one, so position 3 shows
                // images.get(2), and the null item marks the camera.
                return showCamera ? (position == 0 ? null : images.get(position - 1)) : images.get(position);
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public int getViewTypeCount()
            {
                // Two view types keep a recycled camera TextView from being offered to an image
                // cell; the instanceof checks below also guard against this.
                return 2;
            }

            @Override
            public int getItemViewType(int position)
            {
                return showCamera && position == 0 ? 0 : 1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                if (getItemViewType(position) == 0)
                {
                    TextView camera = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                    camera.setText("拍照");
                    camera.setGravity(Gravity.CENTER);
                    camera.setTextColor(Color.WHITE);
                    camera.setBackgroundColor(Color.DKGRAY);
                    camera.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                    return camera;
                }
                ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundColor(Color.LTGRAY);
                imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                ImageItem item = (ImageItem) getItem(position);
                // Without a loader set, the cell stays a plain gray square.
                if (ImageLoaderManager.getImageLoader() != null)
                {
                    ImageLoaderManager.getImageLoader().displayImage(imageView, item.path);
                }
                return imageView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = adapter.getItem(position);
            if (item == null)
            {
                openCamera();
            }
            else
            {
                complete((ImageItem) item);
            }
        });
        addViewInBody(gridView);

        // queryImages runs on an io thread; the list itself is touched only on the main thread,
        // where the adapter reads it.
        Observable.fromCallable(this::queryImages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(found -> {
                    images.clear();
                    images.addAll(found);
                    adapter.notifyDataSetChanged();
                }, error -> showToast("无法读取图片"));
    }

    private List<ImageItem> queryImages()
    {
        List<ImageItem> found = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor; a null cursor skips the loop and yields an empty
        // grid.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC"))
        {
            while (cursor != null && cursor.moveToNext())
            {
                String path = cursor.getString(0);
                // Rows whose file no longer exists are left out.
                if (path != null && new File(path).exists())
                {
                    found.add(new ImageItem(path));
                }
            }
        }
        return found;
    }

    private void openCamera()
    {
        // Without the permission, the request is made and this returns; onRequestPermissionsResult
        // calls back in once it is granted, and a denial does nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null)
        {
            startActivityForResult(intent, REQUEST_CAMERA);
        }
        else
        {
            showToast("没有可用的相机");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is asked for, so only the first result is checked.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            openCamera();
        }
    }

    /**
     * The camera returns a small bitmap in the "data" extra; it is saved to the cache directory.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns silently and leaves the grid open.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null)
        {
            return;
        }
        Object photo = data.getExtras().get("data");
        if (!(photo instanceof Bitmap))
        {
            return;
        }
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file))
        {
            ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Reached only if compress did not throw; a failure shows a toast and picks nothing.
            complete(new ImageItem(file.getAbsolutePath()));
        }
        catch (Exception e)
        {
            showToast("无法保存照片");
        }
    }

    private void complete(ImageItem item)
    {
        // onPicked clears the listener before calling it, so the listener hears only once.
        ImagePicker.getInstance().onPicked(Collections.singletonList(item));
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A destroy without finishing, as for a configuration change, keeps the listener; when the
        // grid closes without a pick, onCancelled drops the listener without calling it.
        if (isFinishing())
        {
            ImagePicker.getInstance().onCancelled();
        }
    }
}
