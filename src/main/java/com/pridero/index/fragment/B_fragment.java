/*
 * Fragment that lists four book courses. In onActivityCreated it decodes the images in one asset
 * folder, builds four FB rows with hard-coded course IDs 801 to 804 and their labels, and binds
 * them to the list. Tapping a row opens DirLoad with that row's ID and the "verInfo" argument. The
 * fragment has to be made with newInstance, because OpenDirWin reads that argument back. The views
 * are injected by xUtils in onCreateView, before onActivityCreated uses them.
 */
package com.pridero.index.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pridero.index.adapter.FB_adapter;
import com.pridero.index.bean.FB;
import com.pridero.p1.DirLoad;
import com.pridero.p1.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.index_fragment_b)
public class B_fragment extends Fragment {


    @ViewInject(R.id.lear)
    private LinearLayout linearLayout;
    @ViewInject(R.id.fb_listview)
    private ListView fb_listview;
    @ViewInject(R.id.fb_img)
    private ImageView fb_img;
    private List<FB> fbList;
    private FB_adapter fb_adapter;


    private String[] bitmapspath;
    private List<Bitmap> bitmaps;
    private Bitmap bitmap;


    /**
     * Stores verInfo in the arguments Bundle. A fragment made with the plain constructor has no
     * arguments, and OpenDirWin would then call getString on null.
     */
    public static B_fragment newInstance(String verInfo) {
        B_fragment fragment = new B_fragment();
        Bundle args = new Bundle();
        args.putString("verInfo", verInfo);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields. fb_listview is
        // used in onActivityCreated, so this has to run first.
        return x.view().inject(this,inflater,container);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initbitmap has to come first, because initdata takes each row's images from bitmaps by
        // index.
        initbitmap();
        initdata();

        fb_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String cid=fb_adapter.getFb_list().get(position).getCid();
                // position indexes the adapter's list, which initdata built from fbList.
                OpenDirWin(cid);
            }
        });
    }
    /**
     * Starts DirLoad with the course id under "Cid" and the "verInfo" argument under "verInfo", using
     * request code 11. overridePendingTransition has to come right after the start call for the
     * slide to apply.
     */
    private void OpenDirWin(String cid) {
        Intent intent=new Intent();
        intent.putExtra("Cid",cid);
        intent.putExtra("verInfo", getArguments().getString("verInfo"));
        intent.setClass(getActivity(), DirLoad.class);
        startActivityForResult(intent, 11);
        getActivity().overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
    }
    //初始化图片数据
    private void initbitmap() {
        bitmaps =new ArrayList<Bitmap>();
        try {
            // Images are indexed in the order list() returns file names, and initdata's
            // row-to-image mapping depends on that order.
            bitmapspath=this.getResources().getAssets().list("home/images/srcapp/index/xingainian");
            Log.i("","bitmapB"+bitmapspath.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i=0;i<bitmapspath.length;i++){
            Bitmap bitmap=null;
            try{
                InputStream in=getResources().getAssets().open("home/images/srcapp/index/xingainian" + "/" + bitmapspath[i]);
                bitmap=BitmapFactory.decodeStream(in);
                in.close();
            }catch (IOException e){
                e.printStackTrace();
            }
            // A file that fails to open still adds a null entry, so the images after it keep their
            // indices.
            bitmaps.add(bitmap);
        }
    }


    //初始化数据
    private void initdata() {
        fbList=new ArrayList<FB>();

        // Needs at least five images. Indices 0 to 3 give each row its circle image, and index 4
        // is one start image shared by all four rows.
        for (int i=0;i<4;i++){
            FB fb=new FB();
            fb.setBitmap_circle(bitmaps.get(i));
            fb.setBitmap_start(bitmaps.get(4));
            // Maps row index to course ID and label: row 0 gets "801" and the first book, up to
            // row 3 with "804" and the fourth book.
            switch (i){
                case 0:
                    fb.setCid("801");
                    fb.setTxt("新概念英语第一册");
                    break;
                case 1:
                    fb.setCid("802");
                    fb.setTxt("新概念英语第二册");
                    break;
                case 2:
                    fb.setCid("803");
                    fb.setTxt("新概念英语第三册");
                    break;
                case 3:
                    fb.setCid("804");
                    fb.setTxt("新概念英语第四册");
                    break;
            }
            fbList.add(fb);
        }
        fb_adapter=new FB_adapter(fbList);
        fb_listview.setAdapter(fb_adapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
