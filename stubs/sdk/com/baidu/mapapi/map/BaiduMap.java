// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.mapapi.map;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: keeps the map status (centre and zoom) and the overlays. Markers are
 * image views in the MapView, placed by a Web-Mercator projection around the centre (or around
 * the first marker while no centre is set) and stacked by zIndex. A click on a marker goes to the
 * OnMarkerClickListener; a draggable marker follows the finger once it moves past the touch slop
 * and reports to the OnMarkerDragListener. No tiles are drawn.
 */
public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	private static final float DEFAULT_ZOOM = 12f;

	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private LatLng target;
	private float zoom = DEFAULT_ZOOM;
	private OnMarkerClickListener markerClickListener;
	private OnMarkerDragListener markerDragListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus change = update.change;
		if (change.target != null) {
			target = change.target;
		}
		// Any zoom is accepted here, while the Baidu SDK keeps the level within its supported
		// range.
		if (!Float.isNaN(change.zoom)) {
			zoom = change.zoom;
		}
		mapView.requestLayout();
	}

	/** Applied at once: there is no animation. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		if (overlay instanceof Marker) {
			attach((Marker) overlay);
		}
		return overlay;
	}

	public void clear() {
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				Marker marker = (Marker) overlay;
				mapView.removeView(marker.view);
				marker.view = null;
				marker.map = null;
			}
		}
		overlays.clear();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		this.markerDragListener = listener;
	}

	private void attach(final Marker marker) {
		ImageView view = new ImageView(mapView.getContext());
		marker.view = view;
		marker.map = this;
		showIcon(marker);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		view.setOnTouchListener(new DragListener(marker));
		// Children are kept in zIndex order, so a later child with the same zIndex is on top.
		int index = mapView.getChildCount();
		for (int i = 0; i < mapView.getChildCount(); i++) {
			Marker other = markerOf(mapView.getChildAt(i));
			if (other != null && other.zIndex > marker.zIndex) {
				index = i;
				break;
			}
		}
		mapView.addView(view, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private Marker markerOf(View child) {
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker && ((Marker) overlay).view == child) {
				return (Marker) overlay;
			}
		}
		return null;
	}

	void showIcon(Marker marker) {
		marker.view.setImageBitmap(marker.icon.copyBitmap(mapView.getContext()));
		mapView.requestLayout();
	}

	/** Places the marker views; called by MapView.onLayout. */
	void layoutMarkers(int width, int height) {
		LatLng centre = centre();
		if (centre == null) {
			return;
		}
		double world = worldSize();
		double cx = projectX(centre.longitude, world);
		double cy = projectY(centre.latitude, world);
		for (Overlay overlay : overlays) {
			if (!(overlay instanceof Marker)) {
				continue;
			}
			Marker marker = (Marker) overlay;
			View view = marker.view;
			int w = view.getMeasuredWidth();
			int h = view.getMeasuredHeight();
			double x = width / 2.0 + projectX(marker.position.longitude, world) - cx;
			double y = height / 2.0 + projectY(marker.position.latitude, world) - cy;
			int left = (int) Math.round(x - marker.anchorX * w);
			int top = (int) Math.round(y - marker.anchorY * h);
			view.layout(left, top, left + w, top + h);
		}
	}

	private LatLng centre() {
		if (target != null) {
			return target;
		}
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				return ((Marker) overlay).position;
			}
		}
		return null;
	}

	/**
	 * Pixel positions use standard Web Mercator here, while the Baidu SDK projects coordinates
	 * through its own BD-09 Mercator.
	 */
	private double worldSize() {
		return 256 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
	}

	private static double projectX(double longitude, double world) {
		return (longitude + 180) / 360 * world;
	}

	private static double projectY(double latitude, double world) {
		double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
	}

	private static double unprojectLongitude(double x, double world) {
		return x / world * 360 - 180;
	}

	private static double unprojectLatitude(double y, double world) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
	}

	/** Moves a draggable marker with the finger; a touch that does not move stays a click. */
	private class DragListener implements View.OnTouchListener {
		private final Marker marker;
		private float downX;
		private float downY;
		private double startX;
		private double startY;
		private boolean dragging;

		DragListener(Marker marker) {
			this.marker = marker;
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!marker.draggable || marker.map == null) {
				return false;
			}
			double world = worldSize();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				startX = projectX(marker.position.longitude, world);
				startY = projectY(marker.position.latitude, world);
				dragging = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - downX;
				float dy = event.getRawY() - downY;
				if (!dragging) {
					int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
					if (dx * dx + dy * dy <= slop * slop) {
						return false;
					}
					dragging = true;
					v.setPressed(false);
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if (markerDragListener != null) {
						markerDragListener.onMarkerDragStart(marker);
					}
				}
				marker.position = new LatLng(unprojectLatitude(startY + dy, world),
						unprojectLongitude(startX + dx, world));
				mapView.requestLayout();
				if (markerDragListener != null) {
					markerDragListener.onMarkerDrag(marker);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!dragging) {
					return false;
				}
				dragging = false;
				if (markerDragListener != null) {
					markerDragListener.onMarkerDragEnd(marker);
				}
				return true;
			default:
				return dragging;
			}
		}
	}
}
