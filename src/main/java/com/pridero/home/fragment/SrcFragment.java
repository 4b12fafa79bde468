/*
 * Hosts a four-page ViewPager of child fragments with four tab images that select pages and a
 * header whose color follows the current page. xUtils inflates the layout and binds the annotated
 * views and click handler in onCreateView, then onActivityCreated runs initView. initView needs
 * the host activity to be a MainActivity and the arguments to carry "verInfo", which initdata
 * passes to every child page. A page change recolors this fragment and the host activity and swaps
 * the tab images to highlight the active tab. initBitmap also decodes every image in two asset
 * folders into lists.
 */
package com.pridero.home.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridero.index.activity.MainActivity;
import com.pridero.index.fragment.A_fragment;
import com.pridero.index.fragment.B_fragment;
import com.pridero.index.fragment.C_fragment;
import com.pridero.index.fragment.D_fragment;
import com.pridero.index.fragment.FragmentAdapter;
import com.pridero.p1.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_src)
public class SrcFragment extends Fragment {

    @ViewInject(R.id.tar)
    private LinearLayout tar_linearLayout;

    /**
     * Recolored on every page change together with the activity background, so the two always
     * match.
     */
    @ViewInject(R.id.viewgroup)
    private LinearLayout viewgroup;

    /**
     * The four tab images map to pager positions 0 to 3 in onViewClick, and onPageSelected gives
     * the active one its highlighted drawable.
     */
    @ViewInject(R.id.index_one)
    private ImageView index_one;

    @ViewInject(R.id.index_two)
    private ImageView index_two;

    @ViewInject(R.id.index_three)
    private ImageView index_three;

    @ViewInject(R.id.index_four)
    private ImageView index_four;

    @ViewInject(R.id.main_viewpager)
    private ViewPager main_viewpager;

    private FragmentAdapter fragmentAdapter;

    /**
     * Holds the pages in pager order, which initdata sets to A, D, B, C.
     */
    private List<Fragment> fragmentList;

    /**
     * Filled from the "verInfo" argument and passed to each child page's newInstance.
     */
    private String verInfo = "";

    /**
     * Scratch slot for each decode in initBitmap. It is reset to null before each file so a failed
     * open adds null rather than the previous image.
     */
    private Bitmap bitmap;
    /**
     * One entry per asset file name, in the order the folder listing returns them. An entry is
     * null when the file cannot be opened or decoded.
     */
    private List<Bitmap> bitmaps_top;
    private List<Bitmap> bitmaps_bottom;

    private String[] bitmapspath_top;
    private String[] bitmapspath_bottom;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the inflated root, and the injected views exist only after this call, so
        // initView must run in a later callback.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By now the activity exists, so getActivity() can be cast to MainActivity and the
        // injected views are set.
        initView();
    }

    private void initView() {
        ((MainActivity)getActivity()).setPageTitleText("");

        ((MainActivity)getActivity()).changeBgColor(Color.parseColor("#45a3f5"));

        // With four pages, a limit of 3 keeps every page within reach of the current one, so no
        // child fragment is destroyed while switching.
        main_viewpager.setOffscreenPageLimit(3);

        // Needs arguments holding "verInfo", as MainActivity.loadHomePage supplies.
        initdata();

        initBitmap();

        main_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each case sets the same color on the header and the activity. It gives only the
                // selected tab its highlighted drawable and resets the other three. For example,
                // position 2 sets index_three to index_img_xgn.
                switch (position){
                    // initView applies this same color up front, so page 0 already looks selected
                    // before any page change.
                    case 0:
                        viewgroup.setBackgroundColor(Color.parseColor("#45a3f5"));
                        ((MainActivity)getActivity()).changeBgColor(Color.parseColor("#45a3f5"));
                        index_one.setImageResource(R.drawable.home_0_index_img_synl);
                        index_two.setImageResource(R.drawable.home_0_img_enghlish);
                        index_three.setImageResource(R.drawable.home_0_img_2_sgn);
                        index_four.setImageResource(R.drawable.home_0_img_ys);
                        break;
                    case 1:
                        viewgroup.setBackgroundColor(Color.parseColor("#fbc460"));
                        ((MainActivity)getActivity()).changeBgColor(Color.parseColor("#fbc460"));
                        index_one.setImageResource(R.drawable.img_synl);
                        index_two.setImageResource(R.drawable.index_img_enghlish);
                        index_three.setImageResource(R.drawable.home_0_img_2_sgn);
                        index_four.setImageResource(R.drawable.home_0_img_ys);
                        break;
                    case 2:
                        viewgroup.setBackgroundColor(Color.parseColor("#27cf80"));
                        ((MainActivity)getActivity()).changeBgColor(Color.parseColor("#27cf80"));
                        index_one.setImageResource(R.drawable.img_synl);
                        index_two.setImageResource(R.drawable.home_0_img_enghlish);
                        index_three.setImageResource(R.drawable.index_img_xgn);
                        index_four.setImageResource(R.drawable.home_0_img_ys);
                        break;
                    case 3:
                        viewgroup.setBackgroundColor(Color.parseColor("#b748a3"));
                        ((MainActivity)getActivity()).changeBgColor(Color.parseColor("#b748a3"));
                        index_one.setImageResource(R.drawable.img_synl);
                        index_two.setImageResource(R.drawable.home_0_img_enghlish);
                        index_three.setImageResource(R.drawable.home_0_img_2_sgn);
                        index_four.setImageResource(R.drawable.index_img_ys);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void initBitmap() {
        bitmaps_top = new ArrayList<>();
        bitmaps_bottom = new ArrayList<>();
        try {
            // list returns bare file names, so the folder prefix is added again when each file is
            // opened.
            bitmapspath_top = getResources().getAssets().list("images/index/viewpager_topImg");
            bitmapspath_bottom = getResources().getAssets().list("images/index/viewpager_indexImg");
        } catch (IOException e) {
            e.printStackTrace();
        }

        for(int i=0;i<bitmapspath_top.length;i++){
            bitmap = null;
            try {
                InputStream in = getResources().getAssets().open("images/index/viewpager_topImg/"+bitmapspath_top[i]);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Added even when null, so index i still matches bitmapspath_top[i].
            bitmaps_top.add(bitmap);
        }

        for(int i=0;i<bitmapspath_bottom.length;i++){
            bitmap = null;
            try {
                InputStream in = getResources().getAssets().open("images/index/viewpager_indexImg/"+bitmapspath_bottom[i]);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Same rule as the top list: one entry per name, null on failure.
            bitmaps_bottom.add(bitmap);
        }
    }

    private void initdata() {
        verInfo = getArguments().getString("verInfo");
        fragmentList = new ArrayList<>();

        A_fragment a_fragment = A_fragment.newInstance(verInfo);
        B_fragment b_fragment = B_fragment.newInstance(verInfo);
        C_fragment c_fragment = C_fragment.newInstance(verInfo);
        D_fragment d_fragment = D_fragment.newInstance(verInfo);

        // The pager order is A, D, B, C, not the order of creation. The positions in
        // onPageSelected and onViewClick refer to this order.
        fragmentList.add(a_fragment);
        fragmentList.add(d_fragment);
        fragmentList.add(b_fragment);
        fragmentList.add(c_fragment);

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(),fragmentList);
        main_viewpager.setAdapter(fragmentAdapter);
    }

    /**
     * inject binds these ids to this method. lesson_four_img and lesson_one_img have no case
     * below, so tapping them does nothing here.
     */
    @Event(value = {R.id.index_one, R.id.index_two, R.id.index_three, R.id.index_four, R.id.lesson_four_img, R.id.lesson_one_img})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.index_one:
                // Moving the pager fires onPageSelected, which does the recoloring, so the click
                // handler only changes the position.
                main_viewpager.setCurrentItem(0);
                break;
            case R.id.index_two:
                main_viewpager.setCurrentItem(1);
                break;
            case R.id.index_three:
                main_viewpager.setCurrentItem(2);
                break;
            case R.id.index_four:
                main_viewpager.setCurrentItem(3);
                break;
        }
    }
}
