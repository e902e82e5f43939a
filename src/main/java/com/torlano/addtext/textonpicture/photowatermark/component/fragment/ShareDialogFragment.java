/*
 * Dialog that shows a grid of share icons and starts a share for the one tapped. onViewCreated
 * builds the icon list, with the third icon added only when Google Play services reports SUCCESS,
 * and hands it to a small BaseAdapter that draws each drawable id as a square ImageView. The click
 * handler reads the drawable id back from the adapter, maps it to the number ShareHelper.share
 * expects, starts the share with the activity and dismisses the dialog.
 */
package com.torlano.addtext.textonpicture.photowatermark.component.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.util.DisplayUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogFragment extends DialogFragment {

    private GridView gridView;

    @Override
    public int getTheme() {
        return R.style.AppCompatAlertDialogStyle;
    }

    public static ShareDialogFragment newInstance() {
        Bundle args = new Bundle();
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share_grid, container, false);
    }

    /**
     * Adapter whose items are drawable resource ids; the click handler switches on these ids, so
     * the list is the only link between icon and share target.
     */
    private static final class ShareAdapter extends BaseAdapter {
    	private List<Integer> icons = new ArrayList<Integer>();
    	private Context context;
    	private int iconSize = 0;
    	
    	public ShareAdapter(Context context) {
    		this.context = context;
    		// The 70 dp icon size is turned into pixels once per adapter for the current screen
    		// density.
    		this.iconSize = DisplayUtils.dpToPx(context, 70.0F);
    	}
    	
    	public Integer getIcon(int position) {
			return icons.get(position);
		}
    	
    	public void addIcons(List<Integer> icons) {
    		this.icons.addAll(icons);
    	}
    	
		@Override
		public int getCount() {
			return icons.size();
		}

		@Override
		public Object getItem(int position) {
			return getIcon(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; the click handler ignores the id and works from the
			// position.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled cell is reused as it is; only a new cell gets its size and scale type
			// set.
			if (view == null) {
				view = new ImageView(context);
				view.setLayoutParams(new AbsListView.LayoutParams(iconSize, iconSize));
				((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}

			((ImageView)view).setImageResource(getIcon(position));
			return view;
		}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        gridView = view.findViewById(R.id.grid_view);

        final ShareAdapter adapter = new ShareAdapter(getActivity());

        // Checked each time the view is built, so the icon set follows whether the service is
        // usable right now.
        int existGP = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        List<Integer> icons = new ArrayList<Integer>();
        icons.add(R.drawable.share_twitter_icon);
        icons.add(R.drawable.share_facebook_icon);
        if (existGP == ConnectionResult.SUCCESS) {
            icons.add(R.drawable.share_google_plus_icon);
        }

        adapter.addIcons(icons);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int source;
                // The adapter item is an Integer, unboxed here to select the matching case.
                switch ((Integer) parent.getAdapter().getItem(position)) {
                    case R.drawable.share_twitter_icon:
                        source = 4;
                        break;
                    case R.drawable.share_facebook_icon:
                        source = 3;
                        break;
                    case R.drawable.share_google_plus_icon:
                        source = 5;
                        break;
                    default:
                        // -1 covers any other id; with only the three icons added above it is
                        // never reached.
                        source = -1;
                        break;
                }
                // The two nulls are passed through to ShareHelper.share unchanged.
                ShareHelper.share(getActivity(), source, null, null);
                dismiss();
            }
        });
    }
}
