/*
 * Shows the bundled asset photos as a scrolling grid of square thumbnails, opens a detail screen
 * when one is tapped, and offers a long-press menu to share a photo or set it as wallpaper. Each
 * menu item's id carries the adapter position, which the menu handler turns into an asset path.
 * Setting a wallpaper first checks storage-write permission, keeping the position in fields so the
 * permission callback can resume. Newer systems get a chooser fed by a copy exported to the public
 * Pictures folder and registered in MediaStore; older ones stream the asset straight to
 * WallpaperManager. The wallpaperPending flag, shared with the broadcast receiver, turns the next
 * wallpaper-changed broadcast into a success toast.
 */
package com.mivorio.dev230101.app319998;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery32069 extends MivorioActivity implements PhotoClickListener
{
	/**
	 * Evaluated once when the class loads, so every instance and every thumbnail holder sees the
	 * same value for the life of the process.
	 */
	static private boolean wallpaperEnabled = !Capabilities.isWallpaperUnsupported();
	static private boolean shareEnabled = true;
	static private MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

	GalleryAdapter adapter;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * The request code used when the wallpaper permission is asked from the rationale dialog;
	 * onContextItemSelected sets it before any permission request.
	 */
	int pendingAction;
	/**
	 * The adapter position waiting for a permission result, read back in
	 * onRequestPermissionsResult so the wallpaper step can continue after the system dialog.
	 */
	private int pendingPosition;
	int gridSetting = -1;

	private int selectedIndex = -1;

	/**
	 * Raised just before the wallpaper is written, cleared on failure or by the receiver, so only
	 * a change this screen started shows the success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * Layout choice read in onCreate: 1 gives a grid with spacing decoration, 0 and any other
	 * value give a single-column list.
	 */
	private int layoutMode = 1;

	/**
	 * Copies the asset at index into the public Pictures subfolder under a new unique name and
	 * asks the media scanner to index it. Returns the file Uri, which is still returned even when
	 * the copy fails with an IOException; the partial file is then deleted, so no row is made for it.
	 */
	private Uri exportAssetToPictures(int index, boolean isWallpaper)
	{
		// Stays null when the asset path is empty or no output file can be built; otherwise it is
		// the file Uri of the exported copy.
		Uri result = null;
		String localName = getPhotoPath(index);
		if (localName != "")
		{
			Uri inUri = Uri.parse(localName);

			if (inUri != null)
			{
				String filename = inUri.getLastPathSegment();
				String filetype = filename.substring(filename.lastIndexOf("."));
				// The prefix starts as the whole last path segment, extension included, and is
				// replaced only by the wallpaper branch or when the segment is empty.
				String prefix = filename;

				if (isWallpaper)
				{
					if (filename != null && !"".equals(filename)) {
						filetype = filename.substring(filename.lastIndexOf("."));
						prefix = "wallpaper";
					} else {
						prefix = "wallpaper";
						filetype = ".jpg";
					}
				}
				else
				{
					if (filename == null || "".equals(filename)) {
						prefix = "image";
						filetype = ".jpg";
					}
				}

				File outputFile = null;
				File outputDir = null;

				// Public pictures directories exist only from Froyo on; older systems get the same
				// subfolder built by hand under the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Rose Wallpapers");
				}
				else
				{
					outputDir = new File(Environment.getExternalStorageDirectory() +  File.separator + "Pictures" + File.separator + "Rose Wallpapers");
				}

				if (!outputDir.exists())
				{
					// The mkdirs result is not checked; if the folder cannot be made, the copy
					// below fails with an IOException and the catch deletes the file.
					outputDir.mkdirs();
				}

				String outputPath = outputDir.getAbsolutePath();

				if (outputPath != null)
				{
					// Picks a free name, e.g. prefix "wallpaper" and type ".jpg" give
					// wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg while those exist.
					outputPath = uniqueFileUrl(outputPath, prefix, filetype);
				}

				if (outputPath != null)
				{
					result = Uri.parse(outputPath);

					if (result != null)
					{
						outputFile = new File(result.getPath());
					}
				}

				if (outputFile != null)
				{
					try
					{
						copyAsset(getResources().getAssets().openFd(localName), outputFile);
						// The scan request follows the copy so the media scanner indexes the file
						// only once it holds the full image.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						outputFile.delete();
					}
				}
			}
		}

		return result;
	}

	/**
	 * Turns a file path into a MediaStore content Uri: it looks up an image row whose DATA column
	 * equals the absolute path and returns that row's Uri, else inserts a new row for an existing
	 * file, else returns null.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file)
	{
		String fileAbsolutePath = file.getAbsolutePath();

		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { fileAbsolutePath },
				null
		);

		// Only the first matching row is used when several rows share the same path.
		if (cursor != null && cursor.moveToFirst())
		{
			int rowId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(rowId));
		}

		if (cursor != null)
		{
			cursor.close();
		}

		// A row is inserted only for a file that is on disk, so a failed export yields null here
		// and the caller then starts no chooser.
		if (file.exists())
		{
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, fileAbsolutePath);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		return null;
	}

	private static String uniqueFileUrl(String directory, String prefix, String suffix)
	{
		int count = 0;
		String filename = prefix + suffix;
		File f = new File(directory, filename);

		while (f.exists())
		{
			count++;
			filename = prefix + count + suffix;
			f = new File(directory, filename);
		}

		return "file://" + directory + File.separator + filename;
	}

	/**
	 * Streams an asset into the output file through buffered streams in 8 KB reads until end of
	 * stream; errors are printed and rethrown so the caller can delete the partial file.
	 */
	private static void copyAsset(AssetFileDescriptor assetFD, File outputFile) throws IOException
	{
		InputStream is = null;
		OutputStream os = null;

		try
		{
			byte[] buffer = new byte[8192];
			is = new BufferedInputStream(assetFD.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(outputFile));
			int len;

			while ((len = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, len);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				// Both streams are closed in finally whether or not the copy succeeded; if closing
				// the input throws, the output is left unclosed and that error is rethrown.
				if (is != null)
				{
					is.close();
				}
				if (os != null)
				{
					os.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a position to an asset path under the gallery folder using the photo file array; the
	 * index must be within that array or the lookup throws, and an empty entry yields an empty
	 * path.
	 */
	private String getPhotoPath(int index)
	{
		String filePath = "";

		String[] photoFileList = getResources().getStringArray(R.array.Gallery32069_photo_files);

		if (photoFileList[index] != "")
		{
			filePath = "Gallery32069/gallery_0/" + photoFileList[index];
		}

		return filePath;
	}

	private void setWallpaper(int index)
	{
		if (wallpaperEnabled)
		{
			// From Gingerbread on, or when the device prefers it, the user picks the target app
			// through the set-as chooser instead of a direct wallpaper write.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DeviceFeatures.prefersSetAsChooser())
			{
				setAsPhoto(index);
			}
			else
			{
				String localName = getPhotoPath(index);

				if (localName != "")
				{
					try
					{
						// Raised before setStream so the wallpaper-changed broadcast that the
						// write causes finds it set.
						wallpaperPending = true;

						WallpaperManager wpm = WallpaperManager.getInstance(this);
						InputStream ins = getResources().getAssets().open(localName);
						wpm.setStream(ins);
						ins.close();
						getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private void setAsPhoto(int index)
	{
		if (wallpaperEnabled)
		{
			String localName = getPhotoPath(index);

			if (localName != "")
			{
				// Passes wallpaperEnabled, already true inside this branch, so the export always
				// uses the wallpaper prefix here.
				final Uri inputUri = exportAssetToPictures(index, wallpaperEnabled);

				File inputFile = new File(inputUri.getPath());
				// The chooser needs a content Uri that other apps can read, so the exported file
				// is resolved or registered in MediaStore first.
				Uri outUri = findOrInsertMediaUri(this, inputFile);

				if (outUri != null)
				{
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

					intent.setDataAndType(outUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// Read and write grants let the chosen app open the media Uri, e.g. to crop it
					// before applying it.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent newIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// NEW_TASK starts the chooser in its own task.
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try {
						startActivity(newIntent);
					} catch (ActivityNotFoundException e) {
						if (DeviceFeatures.hasWallpaperFallback()) {
							DeviceFeatures.showWallpaperFallback(this);
						} else {
							try {
								if (localName != "") {
									wallpaperPending = true;
									WallpaperManager wpm = WallpaperManager.getInstance(this);
									InputStream ins = getResources().getAssets().open(localName);
									wpm.setStream(ins);
									ins.close();
									getActivityTitleForAnalytics();
								}
							} catch (IOException ioe) {
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							} catch (NullPointerException npe) {}
						}
					}
				}
			}
		}
	}

	@Override
	public final void openPhoto(int index) {
		Class cls = null;

		try
		{
			cls = Class.forName("com.mivorio.dev230101.app319998.Gallery32069_Content");
		}
		catch (ClassNotFoundException e) {}

		if (cls != null)
		{
			Intent intent = new Intent(this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index);
			ActivityLauncher.start(this, intent);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery32069_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override  public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isParentReachable()
	{
		return navigationHelper.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The item id is the adapter position stored by onCreateContextMenu; -1 is
		// RecyclerView.NO_POSITION, so such items go to the superclass.
		int index = item.getItemId();

		if (index == -1)
		{
			return super.onContextItemSelected(item);
		}

		// Groups match those added in onCreateContextMenu: 1 for wallpaper and 3 for share; group
		// 2 is consumed with no action.
		switch (item.getGroupId())
		{
			case 3:
			{
				if (shareEnabled)
				{
					String localName = null;
					Intent shareIntent = null;

					if (shareEnabled)
					{
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						localName = getPhotoPath(index);

						if (localName != "")
						{
							// Shares through the app's file asset provider by appending the asset
							// path to its authority, so no file copy is made for sharing.
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev230101.app319998.provider.FileAssetProvider/" + localName));
							shareIntent = Intent.createChooser(shareIntent,	getString(R.string.share_using));
						}
						else
						{
							shareIntent = null;
						}
					}

					if (shareIntent != null)
					{
						startActivity(shareIntent);
					}
				}
				return true;
			}
			case 2:
			{
				return true;
			}
			case 1:
			{
				if (wallpaperEnabled)
				{
					// Request code 2 is the case handled in onRequestPermissionsResult, which
					// resumes with setWallpaper.
					int action = 2;

					pendingAction = action;
					// Kept in fields because the dialog and permission callbacks run later, after
					// this method has returned.
					pendingPosition = index;

					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					{
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							String reason = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
								@Override  public final void onClick(DialogInterface dialog, int which)
								{
									if (which == DialogInterface.BUTTON_POSITIVE)
									{
										// Both dialog buttons share this handler; only the
										// positive button goes on to the system permission
										// request, and cancel leaves the wallpaper unset.
										ActivityCompat.requestPermissions(Gallery32069.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingAction);
									}
								}
							};

							new android.support.v7.app.AlertDialog.Builder(this).setMessage(reason).setPositiveButton(android.R.string.ok, handler).setNegativeButton(android.R.string.cancel, handler).create().show();
						}
						else
						{
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action);
						}
					}
					else
					{
						// Permission is already held, so the wallpaper is set at once with no
						// callback round trip.
						setWallpaper(pendingPosition);
					}
				}
				return true;
			}
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(wallpaperReceiver, filter);

		// The preference is read only when the field still holds its -1 default.
		if (gridSetting == -1) {
			gridSetting = PreferenceReader.getGridSetting(this);
		}

		setToolbarTitle(R.string.Gallery32069_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Sizes thumbnails from the display: e.g. 1000x1920 gives min(333, 640) = 333, then
			// 1000 / 333 = 3 columns.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = (display.getWidth() / thumbnailSize);
			// round the column count up when the width is not an exact multiple of the thumbnail size
			if (columnCount < (double) display.getWidth() / thumbnailSize) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			LinearLayoutManager layoutManager;

			switch (this.layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, this.columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}

			this.layoutManager = layoutManager;
			recyclerView.setLayoutManager(this.layoutManager);
			adapter = new GalleryAdapter(this, thumbnailSize, this);

			// Spacing decoration is added only for the grid layout, matching the layoutMode switch
			// above.
			if (layoutMode == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}

			recyclerView.setAdapter(adapter);
		}

		// Also called again from onDelayedAdLoad into the same ad container.
		AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override public void onRequestPermissionsResult(int requestCode,
													 String[] permissions,
													 int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
			{
				// An empty results array means the request was interrupted, so the wallpaper is
				// set only on an explicit grant.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setWallpaper(pendingPosition);
				}
				break;
			}
			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Supplies one thumbnail holder per entry of the photo index array and binds each to an asset
	 * image through the caption store cache, loading it with an image task when no cached drawable
	 * is returned.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter {
		private CaptionStore imageCache = null;
		private PhotoClickListener listener;
		int photoFilesResId = R.array.Gallery32069_photo_index_files;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		private int thumbnailSize;

		public GalleryAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
			this.inflater = LayoutInflater.from(context);
			this.imageCache = CaptionStore.getInstance(context);
			this.resources = context.getResources();
			// The list is read once at construction, so item count and bound paths stay fixed for
			// this adapter.
			this.photoFiles = this.resources.getStringArray(photoFilesResId);
			this.thumbnailSize = thumbnailSize;
			this.listener = listener;
		}

		@Override
		public final int getItemCount()
		{
			return this.photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index)
		{
			ThumbnailHolder thumbHolder = (ThumbnailHolder)viewHolder;

			if ((thumbHolder != null) && (thumbHolder.thumbnail != null))
			{
				String photoUri = "Gallery32069/gallery_0/" + this.photoFiles[index];
				ImageLoadTask loader = new ImageLoadTask(thumbHolder.thumbnail, photoUri);
				// The tag is set before the cache lookup and cleared only when a cached drawable
				// is applied at once, so a view still waiting on its loader keeps its path as its
				// tag.
				thumbHolder.thumbnail.setTag(photoUri);
				BitmapDrawable cachedBitmap = this.imageCache.getDrawable(photoUri, loader);

				if (cachedBitmap != null)
				{
					thumbHolder.thumbnail.setImageDrawable(cachedBitmap);
					thumbHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, thumbnailSize, this.listener);
		}

		/**
		 * Makes the thumbnail view square at the given size and forwards taps and long presses:
		 * taps open the photo through the listener, long presses build the context menu.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private PhotoClickListener listener;

			public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);
				// With both actions off no context menu listener is set, so a long press shows no
				// menu.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				this.thumbnail = itemView.findViewById(R.id.thumbnail);
				if (this.thumbnail != null)
				{
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					this.thumbnail.setLayoutParams(layoutParams);
				}
			}

			@Override
			public final void onClick(View view)
			{
				if (this.listener != null)
				{
					// The position can be NO_POSITION if the item is being removed; it is passed
					// on unchecked to openPhoto.
					int position = getAdapterPosition();
					this.listener.openPhoto(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled)
				{
					// The adapter position becomes the menu item id, which onContextItemSelected
					// reads back as the photo index.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled)
				{
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Listens for wallpaper-changed broadcasts and shows the success toast only while this screen
	 * has a write pending, then clears the flag so later changes made elsewhere stay silent.
	 */
	final class WallpaperReceiver extends BroadcastReceiver
	{
		private WallpaperReceiver()
		{
		}

		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
