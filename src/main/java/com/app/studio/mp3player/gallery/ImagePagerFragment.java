package com.app.studio.mp3player.gallery;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.studio.mp3player.R;
import com.app.studio.mp3player.listener.UpdateBackground;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

public class ImagePagerFragment extends Fragment{
	public static final int INDEX = 2;
    String[] imageUrls;
    DisplayImageOptions options;
    ProgressBar spinner;
    GridView galleryImage;
    Button setwallpaper;
    public static String MY_PREFS = "MY_PREFS";
    private SharedPreferences mySharedPreferences;
  
   
    public static String ASSET_FOLDER = "imagebackground";
    Context context;
    AdView adView;
    LinearLayout lnAdsStartApp;
    private int indexImage=0;
    int prefMode=Context.MODE_PRIVATE;
    /**
     * Stays null until onCreate lists the assets; getCount in both adapters reads its length.
     */
    String[] filelist = null;
    boolean flag = true;
    List<Object> fragments=new Vector<>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	 
    	super.onCreate(savedInstanceState);
    	AssetManager assetManager = getActivity().getAssets();
    	context=getActivity();
		try {
			// Names come back relative to the folder, so the loop below adds the scheme and folder
			// prefix.
			filelist = assetManager.list(ASSET_FOLDER);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		imageUrls = new String[filelist.length];
        for (int i = 0; i < filelist.length; i++) {
        	imageUrls[i] = "assets://"+ASSET_FOLDER+"/"+filelist[i];
        	Log.e("SIZE", imageUrls[i]);
        }
        // Shared by every page: placeholder drawables for an empty URI or a failed load, a cleared
        // view before each load, disk caching and a 300 ms fade-in.
        options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
    }
    /**
     * Hides the ad until onAdLoaded fires, which then hides lnAdsStartApp if it is set and shows
     * the ad.
     */
    private void callAds(){
    	adView.setVisibility(View.GONE);
    	adView.setAdListener(new AdListener(){
    		@Override
    		public void onAdLoaded() {
    			if (lnAdsStartApp != null) {
    				lnAdsStartApp.setVisibility(View.GONE);
    			}
    			adView.setVisibility(View.VISIBLE);
    			super.onAdLoaded();
    		}
    	});
    }
    @Override
    public void onDestroy() {
    	if (adView != null) {
		      adView.destroy();
		    }
		    super.onDestroy();
    }
    @Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fr_image_pager, container, false);
		final ViewPager pager =(ViewPager )rootView.findViewById(R.id.pager);
		adView = (AdView) rootView.findViewById(R.id.adView);
		final ImageAdapter adapter = new ImageAdapter();

		pager.setAdapter(adapter);
	
		galleryImage =(GridView) rootView.findViewById(R.id.gallery123);
		galleryImage.setAdapter(new ImageAdapterGallery(getActivity()));
		// The grid still gets its adapter and click handler while it is hidden.
		galleryImage.setVisibility(View.GONE);
		galleryImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		    	// Moves the pager to the tapped image before setBg saves it and closes the screen.
		    	indexImage=position;
             	pager.setCurrentItem(indexImage);
             	adapter.notifyDataSetChanged();
             	setBg(position);
		    }
		});
		Button buttonSetWall=(Button)rootView.findViewById(R.id.buttonSetWall);
		buttonSetWall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mySharedPreferences=getActivity().getSharedPreferences(MY_PREFS,prefMode);
				SharedPreferences.Editor edit = mySharedPreferences.edit();
				// Stores the bare file name of the page in view, not the URI; on page 2 this is
				// filelist[2].
				edit.putString(ASSET_FOLDER, filelist[pager.getCurrentItem()]);
				edit.commit();
				// Tells registered UpdateBackground listeners, such as the one SettingActivity
				// creates, to reload their background from the saved name.
				UpdateBackground.sendBroadcastUpdateBackground(context);
				Toast.makeText(getActivity(), getString(R.string.set_wallpaper), Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		});
		callAds();
		return rootView;
	}
    /**
     * Does the same as the screen button but takes the index from the caller, either a grid cell
     * or a page's own button.
     */
    private void setBg(int position){
    	mySharedPreferences=getActivity().getSharedPreferences(MY_PREFS,prefMode);
		SharedPreferences.Editor edit = mySharedPreferences.edit();
		edit.putString(ASSET_FOLDER,filelist[position]);
		edit.commit();
		UpdateBackground.sendBroadcastUpdateBackground(context);
		Toast.makeText(getActivity(), getString(R.string.set_wallpaper), Toast.LENGTH_SHORT).show();
		getActivity().finish();
    }
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
    public void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
	}
    public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	/**
	 * Each page is inflated fresh and removed again in destroyItem; saveState returns null and
	 * restoreState is empty, so no page state is kept.
	 */
	private class ImageAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		ImageAdapter() {
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			// Inflated unattached, then added to the container at index 0 below.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			assert imageLayout != null;
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			// Each new page overwrites this field, but its listener calls setBg with the position
			// captured for that page, so every button saves its own image.
			setwallpaper = (Button) imageLayout.findViewById(R.id.setwallpaper);
		
			// Loads asynchronously; the spinner is hidden both on completion and on failure.
			ImageLoader.getInstance().displayImage(imageUrls[position], imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					// Maps the loader's failure type to a short toast text.
					switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
					}
					
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					spinner.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});
			setwallpaper.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setBg(position);
				}
			});
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity with the view is the
			// match.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}
	/**
	 * Grid adapter that decodes each asset itself rather than using the image loader; getItem and
	 * getItemId both return the position.
	 */
	public class ImageAdapterGallery extends BaseAdapter {
     

        private Context mContext;

        private int mGalleryItemBackground;
        public ImageAdapterGallery(Context c) {
                mContext = c;
                // The attributes are recycled without being read, so mGalleryItemBackground stays
                // 0 and setBackgroundResource below clears any background.
                TypedArray attr = getActivity().obtainStyledAttributes(R.styleable.MyGallery);
                attr.recycle();

        }

        public int getCount() {
                return filelist.length;
        }

        public Object getItem(int position) {
                return position;
        }

        public long getItemId(int position) {
                return position;
        }
 
        public View getView(int position, View convertView, ViewGroup parent) {
        	ImageView imageView = null;
        	if (convertView == null) {  
        		// if it's not recycled, initialize some attributes
        		imageView = new ImageView(mContext);
        		imageView.setLayoutParams(new GridView.LayoutParams(220, 220));
        		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        	}
        	else
        	{
        		imageView = (ImageView) convertView;
        	}
        	// Setting Bitmap from asset folder
        	InputStream ims;
	        try { 
	        	 ims = getActivity().getAssets().open(ASSET_FOLDER+"/"+filelist[position]);
	        	BitmapFactory.Options options = new BitmapFactory.Options();
	        	// Decodes at full size with default options; no sampling is applied here.
	        	Bitmap bitmap = BitmapFactory.decodeStream(ims, null, options);
	        	imageView.setImageBitmap(bitmap);
	        	ims.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			// Applied to both new and recycled views; FIT_XY replaces the CENTER_CROP set for new
			// views.
			imageView.setLayoutParams(new GridView.LayoutParams(220, 220));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setBackgroundResource(mGalleryItemBackground);
		return imageView;
        } 
        /**
         * The bounds pass fills outWidth and outHeight without allocating pixels, and the second
         * pass decodes with the chosen sample size.
         */
        private Bitmap decodeSampledBitmapFromUri(InputStream ims, int reqWidth, int reqHeight) {

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(ims, null, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeStream(ims, null, options);
        }
        /**
         * Divides the smaller side by its target and rounds: a 2000x1000 image with a 220x220
         * target takes the width-greater branch, giving round(1000/220) = round(4.545) = 5, about
         * 400x200. Images within both limits get 1.
         */
        private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {
                if (width > height) {
                    inSampleSize = Math.round((float)height / (float)reqHeight);
                } else {
                    inSampleSize = Math.round((float)width / (float)reqWidth);
                }
            }
            return inSampleSize;
        
        }    
	}
}
