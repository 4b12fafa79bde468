/*
 * Builds the course-set home screen: a horizontal strip of header images above a ViewPager whose
 * pages are HomeListViewFragment instances, one per entry parsed from kuaijie.txt and canbiao.
 * initData reads both files from an SD-card directory found by canshu.CheckFilePath, or from the
 * same path under assets when that lookup returns an empty string, and creates the page fragments.
 * initView then inflates one header per entry, so initData must run first. Header i, page i and
 * index i of titles and mListData stay aligned. selImageView holds the shown selection indicator,
 * which header clicks, page changes and the pages' changeindex callbacks each hide before showing
 * their own.
 */
package com.pridero.index.fragment;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pridero.global.tools.UIUtils;
import com.pridero.index.bean.HomeKuaijieBean;
import com.pridero.p1.R;
import com.pridero.p1.canshu;
import com.pridero.p1.sdcard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;

/*
 * 课程套餐页面
 */
public class HomeFragment extends Fragment implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private HorizontalScrollView hs_scrollview;
	private LinearLayout ll_content;
	private RelativeLayout headerView;
	/**
	 * The indicator image currently shown; every selection path hides it before showing and
	 * storing the new one.
	 */
	ImageView selImageView;
	/**
	 * Header image file names, one per bean entry in page order; initView loads each from
	 * home/db.tmp/kuaijie/ on the SD card or in assets.
	 */
	ArrayList<String> titles = new ArrayList<>();
	/**
	 * Page fragments in page order, kept across view re-creation because the adapter hands out
	 * these same instances.
	 */
	ArrayList<HomeListViewFragment> mListData = new ArrayList<>();
	private HomeKuaijieBean bean;



	/**
	 * Candidate SD-card directories from sdcard.GetInitDir, searched by canshu.CheckFilePath for
	 * every file this fragment reads.
	 */
	List<String> NowSdPath = new ArrayList<String>(); // SdCard目录

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent; the fragment framework attaches the returned view.
		View root = View.inflate(getActivity(), R.layout.fragment_home, null);
		pager = (ViewPager) root.findViewById(R.id.pager);
		hs_scrollview = (HorizontalScrollView) root.findViewById(R.id.hs_scrollView);
		ll_content = (LinearLayout) root.findViewById(R.id.ll_home_content);
		// initView reads the titles that initData fills, so this order is required.
		initData();
		initView();
		// Marks header 0's indicator as selected at start and stores it in selImageView so the
		// first later selection hides it. Each header's root LinearLayout holds a RelativeLayout
		// whose child 1 is the indicator. This needs at least one entry, because getChildAt(0) is
		// null on an empty strip.
		LinearLayout v = (LinearLayout) ll_content.getChildAt(0);
		RelativeLayout b = (RelativeLayout) v.getChildAt(0);
		ImageView image_white = (ImageView) b.getChildAt(1);
		image_white.setVisibility(View.VISIBLE);
		selImageView = image_white;
		// The child fragment manager ties the page fragments to this fragment's lifecycle.
		pager.setAdapter(new MyAdapter(getChildFragmentManager()));
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(0);

		return root;
	}

	public void initData() {
		sdcard sd = new sdcard(getActivity());
		NowSdPath = sd.GetInitDir(); // 获取初始目录路径
		String kuaijieStr = "";
		// CheckFilePath returns an empty string when the file is under none of the NowSdPath
		// directories; that case reads the asset at the same path without the leading slash.
		String file = canshu.CheckFilePath("/home/db.tmp/kuaijie.txt",
				NowSdPath);
		if (file.equals("")) {
			// 从assets文件加载
			InputStream in;
			try {
				in = getContext().getResources().getAssets()
						.open("home/db.tmp/kuaijie.txt");
				// The buffer is sized from available() and filled by a single read(); on an
				// IOException kuaijieStr stays empty and the bean receives an empty string.
				int len = in.available();
				Log.d("url:", "len is:" + len);
				byte[] buffer = new byte[len];
				in.read(buffer);
				kuaijieStr = EncodingUtils.getString(buffer, HTTP.UTF_8);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.d("url:", "Get 文件--ok!!");
			try {
				File f = new File(file);
				FileInputStream in = new FileInputStream(f);
				int len = in.available();
				Log.d("url:", "len is:" + len);
				byte[] buffer = new byte[len];
				in.read(buffer);
				kuaijieStr = EncodingUtils.getString(buffer, HTTP.UTF_8);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String canshu_Str = "";
		// Same SD-card-then-assets lookup, for canbiao.
		String canbiaoFile = canshu.CheckFilePath("/home/db.tmp/canbiao",
				NowSdPath);
		if (canbiaoFile.equals("")) {
			// 从assets文件加载
			InputStream in;
			try {
				in = getContext().getResources().getAssets()
						.open("home/db.tmp/canbiao");
				int len = in.available();
				Log.d("url:", "len is:" + len);
				byte[] buffer = new byte[len];
				in.read(buffer);
				canshu_Str = EncodingUtils.getString(buffer, HTTP.UTF_8);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.d("url:", "Get 文件--ok!!");
			try {
				File f = new File(canbiaoFile);
				FileInputStream in = new FileInputStream(f);
				int len = in.available();
				Log.d("url:", "len is:" + len);
				byte[] buffer = new byte[len];
				in.read(buffer);
				canshu_Str = EncodingUtils.getString(buffer, HTTP.UTF_8);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		bean = new HomeKuaijieBean(kuaijieStr, canshu_Str);
		// Each bean entry adds a title and a fragment at the same index. Header i, page i and the
		// fragment's "index" argument all refer to entry i. Entries built by an earlier
		// onCreateView of this fragment stay: the pager's fragments are those.
		for (int i = mListData.size(); i < bean.beanArrayList.size(); i++) {
			HomeKuaijieBean.CousesKuaijieBean b = bean.beanArrayList.get(i);
			titles.add(b.icon);
			HomeListViewFragment fragment = new HomeListViewFragment();
			// Called by page i with its header image name and set id: hides the current indicator,
			// shows header i's indicator and sets its image through UIUtils.setImage.
			fragment.changeindex = new HomeListViewFragment.changeImageIndex() {
				@Override
				public void changeindex(int i , String imgname , String tao_id) {
					if (selImageView != null) {
						selImageView.setVisibility(View.GONE);
					}
					LinearLayout view = (LinearLayout) ll_content.getChildAt(i);
					ImageView image_white = (ImageView) view.findViewById(R.id.viewpager_indicator);
					image_white.setVisibility(View.VISIBLE);
					UIUtils.setImage(imgname,tao_id,image_white);
					selImageView = image_white;
				}
			};
			Bundle args = new Bundle();
			args.putString("tao_id", b.courseID);
			args.putInt("index",i);
			fragment.setArguments(args);
			mListData.add(fragment);
		}
		// Records the first entry's courseID through canshu.Write_Taocan_tagFile; get(0) throws if
		// the bean has no entries.
		canshu.Write_Taocan_tagFile(bean.beanArrayList.get(0).courseID, NowSdPath);
	}

	/**
	 * Appends one header per title to ll_content without clearing it, so it relies on the freshly
	 * inflated ll_content from onCreateView.
	 */
	public void initView() {
		for (int i = 0; i < titles.size(); i++) {
			final View view = View.inflate(getActivity(), R.layout.viewpager_header, null);
			headerView = (RelativeLayout) view.findViewById(R.id.viewpager_header);
			// The tag carries the page index that the click handler passes to setCurrentItem.
			headerView.setTag(i);

			// Child 0 of the header is the icon image; child 1 is the selection indicator.
			ImageView img_head = (ImageView) headerView.getChildAt(0);
			String file = canshu.CheckFilePath("/home/db.tmp/kuaijie/"+titles.get(i),
					NowSdPath);
			if (file.equals("")) {
				// 从assets文件加载
				InputStream in;
				try {
					in = getContext().getResources().getAssets()
							.open("home/db.tmp/kuaijie/" + titles.get(i));
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					img_head.setImageBitmap(bitmap);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					File f = new File(file);
					FileInputStream in = new FileInputStream(f);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					img_head.setImageBitmap(bitmap);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selImageView != null) {
						selImageView.setVisibility(View.GONE);
					}
					RelativeLayout header = (RelativeLayout) v;
					ImageView image_white = (ImageView) header.getChildAt(1);
					image_white.setVisibility(View.VISIBLE);
					selImageView = image_white;
					// Tag i selects page i; when the page actually changes, onPageSelected also
					// runs and repeats the indicator update.
					int tag = (int) v.getTag();
					pager.setCurrentItem(tag);
				}
			});
			ll_content.addView(view);
		}
		// UNSPECIFIED specs let the strip report its natural width, the sum of all headers.
		final int w = View.MeasureSpec.UNSPECIFIED;
		final int h = View.MeasureSpec.UNSPECIFIED;
		ll_content.measure(w, h);
		int width = ll_content.getMeasuredWidth();
		// 判断控件的宽和屏幕的宽
		if (width > UIUtils.getScreenW()) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
			ll_content.setLayoutParams(params);
			ll_content.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			ll_content.setLayoutParams(params);
			ll_content.setOrientation(LinearLayout.HORIZONTAL);
		}
	}

	/**
	 * Decodes images/<imageName> from assets into imageView. If the asset cannot be opened, the
	 * stream stays null, decodeStream returns null and the image is cleared.
	 */
	public void bitmap(ImageView imageView, String imageName) {
		AssetManager am = getActivity().getAssets();
		InputStream is = null;
		try {
			is = am.open("images/" + imageName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Runs when a page becomes current. It asks that page to reload through prepareLoadView, moves
	 * the indicator to the matching header and scrolls the strip.
	 */
	@Override
	public void onPageSelected(int position) {
		if (selImageView != null) {
			selImageView.setVisibility(View.GONE);
		}
		HomeListViewFragment pageFragment = mListData.get(position);
		HomeKuaijieBean.CousesKuaijieBean b = bean.beanArrayList.get(position);
		pageFragment.prepareLoadView(position);
		LinearLayout nowview = (LinearLayout) ll_content.getChildAt(position);
		RelativeLayout header = (RelativeLayout) nowview.getChildAt(0);
		ImageView image_white = (ImageView) header.getChildAt(1);
		image_white.setVisibility(View.VISIBLE);
		selImageView = image_white;
		int left = nowview.getLeft();
		// Keeps the header 200 px from the left edge. For example, left 650 scrolls to 450, while
		// left 0 gives -200, which HorizontalScrollView clamps to 0.
		hs_scrollview.smoothScrollTo(left - 200,0);
	}
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * FragmentPagerAdapter calls getItem only for positions it has not created yet and reattaches
	 * existing fragments afterwards, which is why mListData is extended rather than rebuilt.
	 */
	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public int getCount() {
			return mListData.size();
		}
	}



}
