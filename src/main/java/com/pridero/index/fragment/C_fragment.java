/*
 * Fragment that shows two IELTS course groups: a basic course with a target of 6 and a high-score
 * course with a target of 9. Each group has four skills (listening, speaking, reading, writing),
 * and each skill has its own course ID and an image from the "yasi" asset folder.
 * onActivityCreated decodes the images, then builds the groups for an FC_adapter. The adapter gets
 * this fragment as its OnGridViewItemLisener, so a tap inside a group reaches onItemClick with
 * that group's list, which opens DirLoad for the tapped course ID. The "verInfo" argument from
 * newInstance is passed along.
 */
package com.pridero.index.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pridero.index.adapter.FC_adapter;
import com.pridero.index.bean.FC;
import com.pridero.index.bean.FC_IN;
import com.pridero.inteface.OnGridViewItemLisener;
import com.pridero.p1.DirLoad;
import com.pridero.p1.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.index_fragment_c)
public class C_fragment extends Fragment implements OnGridViewItemLisener{
    @ViewInject(R.id.fc_img)
    private ImageView fc_img;
    /**
     * Holds the most recently decoded asset image, since initbitmap reuses this field across
     * iterations. onDestroy recycles only this one bitmap.
     */
    private Bitmap bitmap;
    @ViewInject(R.id.fc_listview)
    private ListView fc_listview;
    private List<FC> fcList;

    private String[] bitmapspath;
    private List<Bitmap> bitmaps;
    private FC_adapter fc_adapter;
    private List<FC_IN> fc_inList;

    public static C_fragment newInstance(String verInfo) {
        C_fragment fragment = new C_fragment();
        Bundle args = new Bundle();
        args.putString("verInfo", verInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return x.view().inject(this,inflater,container);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initbitmap();
        initdata();

    }

    private void initdata() {
        fcList=new ArrayList<FC>();
        // i == 0 builds the basic group and i == 1 the high-score group.
        for (int i=0;i<2;i++){
            FC fc;
            fc=new FC();
            if (i==0){
                fc.setBig_text("雅 思 基 础 课 程");
                fc.setSmall_text("目标6分");
            }else {
                fc.setBig_text("雅 思 高 分 课 程");
                fc.setSmall_text("目标9分");
            }
            // A new list per group keeps the two groups' items separate.
            List<FC_IN> fc_inList=new ArrayList<FC_IN>();
            for (int j=0;j<4;j++){
                FC_IN fc_in;
                fc_in=new FC_IN();
                if (i==0){
                    // Basic group course IDs are listening 403, speaking 404, reading 402 and
                    // writing 401, using images 0 to 3.
                    switch (j){
                        case 0:
                            fc_in.setFc_txt("听力");
                            fc_in.setCid("403");
                            fc_in.setBitmap_cricle(bitmaps.get(0));
                            break;
                        case 1:
                            fc_in.setFc_txt("口语");
                            fc_in.setCid("404");
                            fc_in.setBitmap_cricle(bitmaps.get(1));
                            break;
                        case 2:
                            fc_in.setFc_txt("阅读");
                            fc_in.setCid("402");
                            fc_in.setBitmap_cricle(bitmaps.get(2));
                            break;
                        case 3:
                            fc_in.setFc_txt("写作");
                            fc_in.setCid("401");
                            fc_in.setBitmap_cricle(bitmaps.get(3));
                            break;
                    }
                }else {
                    // High-score group course IDs are listening 405, speaking 407, reading 408 and
                    // writing 406, using images 4 to 7. Together the groups need at least eight
                    // images.
                    switch (j){
                        case 0:
                            fc_in.setFc_txt("听力");
                            fc_in.setCid("405");
                            fc_in.setBitmap_cricle(bitmaps.get(4));
                            break;
                        case 1:
                            fc_in.setFc_txt("口语");
                            fc_in.setCid("407");
                            fc_in.setBitmap_cricle(bitmaps.get(5));
                            break;
                        case 2:
                            fc_in.setFc_txt("阅读");
                            fc_in.setCid("408");
                            fc_in.setBitmap_cricle(bitmaps.get(6));
                            break;
                        case 3:
                            fc_in.setFc_txt("写作");
                            fc_in.setCid("406");
                            fc_in.setBitmap_cricle(bitmaps.get(7));
                            break;
                    }
                }
                fc_inList.add(fc_in);
                // Every j passes the same list object, so the group ends up holding all four
                // items.
                fc.setFc_inList(fc_inList);
            }
            fcList.add(fc);
        }
        // Passing this as the listener routes taps inside a group to onItemClick.
        fc_adapter=new FC_adapter(fcList,this);


        fc_listview.setAdapter(fc_adapter);


    }
    //释放图片
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the last decoded image is recycled, and that image is also the last entry in
        // bitmaps. The other decoded bitmaps are not recycled here.
        if (bitmap!=null){
            bitmap.recycle();
        }

    }
    private void initbitmap() {
        bitmaps =new ArrayList<Bitmap>();
        try {
            bitmapspath=this.getResources().getAssets().list("home/images/srcapp/index/yasi");
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (int i=0;i<bitmapspath.length;i++){
            try {
                InputStream in=getResources().getAssets().open("home/images/srcapp/index/yasi"+"/"+bitmapspath[i]);
                // bitmap is a field, so if a file fails to open, the previous image is added again
                // at that index. If the very first file fails, null is added instead.
                bitmap= BitmapFactory.decodeStream(in);
                in.close();
            }catch (IOException e){
                e.printStackTrace();
            }
            bitmaps.add(bitmap);
        }
    }
/**
 * Starts DirLoad with the course id under "Cid" and the "verInfo" argument under "verInfo", using
 * request code 11 and a slide-in transition.
 */
private void OpenDirWin(String cid) {
    Intent intent=new Intent();
    intent.putExtra("Cid",cid);
    intent.putExtra("verInfo", getArguments().getString("verInfo"));
    intent.setClass(getActivity(), DirLoad.class);
    startActivityForResult(intent, 11);
    getActivity().overridePendingTransition(R.anim.infromright, R.anim.outtoleft);
}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, List<FC_IN> fc_inList) {
        // position indexes the tapped group's own list. For example, position 2 in the high-score
        // group gives "408".
        OpenDirWin(fc_inList.get(position).getCid());
    }
}
