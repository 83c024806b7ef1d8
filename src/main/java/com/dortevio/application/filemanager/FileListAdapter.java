/*
 * List adapter for a file browser whose rows are backed by parallel lists indexed by position:
 * items, paths, sizes and selects. With the replace flag set, each row stands for a storage root
 * and shows a label with capacity text; otherwise it shows a file or folder with a size and an
 * icon. Layouts and resources come from a separate resource package when that package exists. Each
 * getView call checks the file system to see whether the row's path is a directory.
 */
package com.dortevio.application.filemanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.system.SystemLibrary;

import java.io.File;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	public static final String INTERNAL_STORAGE_U = "/storage/sdcard"; // 内置内存的根目录
	/**
	 * Byte thresholds in powers of 1024, e.g. 16 × 1024³ = 17179869184, used to round the measured
	 * disk size up to a nominal tier.
	 */
	private static final long m16G = 17179869184l;
	private static final long m8G = 8589934592l;
	private static final long m32G = 34359738368l;
	private static final long m64G = 68719476736l;
	private static final long m128G = 137438953472l;
	private static long mDiskSize = m16G; // 内置内存的大小

	private Bitmap mIcon_local;
	private Bitmap mIcon_extern;
	private Bitmap mIcon_folder;
	private Bitmap mIcon_file;
	private Bitmap mIcon_image;
	private Bitmap mIcon_audio;
	private Bitmap mIcon_video;
	private Bitmap mIcon_apk;

	/**
	 * The lists run in parallel: getCount uses items only, so paths, sizes and selects need at
	 * least as many entries; sizes is read only for files in normal mode, and selects only for
	 * files when m_checkFlag is non-zero.
	 */
	private List<String> items;
	private List<String> paths;
	private List<String> sizes;
	private List<Boolean> selects;

	/**
	 * A value of 1 makes image rows decode a thumbnail of the file itself.
	 */
	private int isZoom = 0;
	/**
	 * Non-zero turns on selection colouring for file rows.
	 */
	private int m_checkFlag = 0;
	/**
	 * Scratch values overwritten on each getView call; they are only meaningful within one call.
	 */
	private int m_fileResourceId = 0;
	private Bitmap m_fileResourceBitmap;
	private String m_fileSuffix = "";

	private Context m_Context = null;

	/**
	 * When true, rows are storage roots rather than files.
	 */
	private Boolean m_replaceFlag = false;
	/**
	 * Compared with contains() against each row's file name to decide which storage label a row
	 * gets.
	 */
	private String m_interStr = "";
	private String m_externStr = "";
	private Resources m_Resources = null;

	public FileListAdapter(Context context, Boolean replace, String interStr,
			String externStr, List<String> it, List<String> pa, List<String> si,
			List<Boolean> select, int zm, int checkFlag) {
		m_Context = context;
		m_replaceFlag = replace;

		// Layouts and icons come from the com.dortevio.res package when it exists. If that package
		// is not found, the caller's context is kept.
		try {
			m_Context = context.createPackageContext("com.dortevio.res",
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Resources and the inflater are taken after the package-context attempt, so they come
		// from whichever context was kept.
		m_Resources = m_Context.getResources();
		mInflater = LayoutInflater.from(m_Context);
		items = it;
		m_interStr = interStr;
		m_externStr = externStr;
		paths = pa;
		sizes = si;
		selects = select;
		isZoom = zm;
		m_checkFlag = checkFlag;

		mIcon_local = BitmapFactory.decodeResource(m_Context.getResources(),
				R.color.bg_red);
		mIcon_extern = BitmapFactory.decodeResource(m_Context.getResources(),
				com.dortevio.math.R.color.black_80);
		mIcon_folder = BitmapFactory.decodeResource(m_Context.getResources(),
				R.color.bg_egg);
		mIcon_file = BitmapFactory.decodeResource(m_Context.getResources(),
				io.noties.markwon.R.color.bright_foreground_disabled_material_dark);
		mIcon_image = BitmapFactory.decodeResource(m_Context.getResources(),
				R.color.button_disable);
		mIcon_audio = BitmapFactory.decodeResource(m_Context.getResources(),
				R.color.base_text_color);
		mIcon_video = BitmapFactory.decodeResource(m_Context.getResources(),
				R.color.button_normal_stroke);
		mIcon_apk = BitmapFactory.decodeResource(m_Context.getResources(),
				R.color.base_pro_ask_test18);
	}

	public int getCount() {
		return items.size();
	}

	// 按文件类型名在资源包的drawable中查找对应图标
	public int getResIdByFiletype(String filetype) {
		// getIdentifier returns 0 when no drawable has that name; the package searched is the one
		// that owns the R resources.
		int image = 0;
		image = m_Resources.getIdentifier(
				filetype,
				"drawable",
				m_Resources
						.getResourcePackageName(R.color.base_pro_ask_test18));
		return image;
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The position is the id, so ids change whenever the lists change.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup par) {
		File f = new File(paths.get(position).toString());
		Boolean dirFlag = f.isDirectory();

		ViewHolder holder;

		// A recycled row reuses its ViewHolder instead of calling findViewById again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.id.BallRotate,
					null);
			holder = new ViewHolder();
			holder.f_title = (TextView) convertView
					.findViewById(R.id.file_title);
			holder.f_text = (TextView) convertView.findViewById(R.id.file_text);
			holder.f_icon = (ImageView) convertView.findViewById(R.id.file_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set a colour, because a recycled view would otherwise keep a previous
		// row's yellow; directories and rows with checking off are always black.
		if ((m_checkFlag != 0) && !dirFlag) {
			if (selects.get(position)) {
				holder.f_title.setTextColor(0xffffff00);
			} else {
				holder.f_title.setTextColor(0xff000000);
			}
		} else {
			holder.f_title.setTextColor(0xff000000);
		}
		String name = f.getName();

		if (m_replaceFlag) {
			mIcon_local = BitmapFactory.decodeResource(
					m_Context.getResources(), R.color.bg_red);
			mIcon_extern = BitmapFactory.decodeResource(
					m_Context.getResources(), com.dortevio.math.R.color.black_80);
			String local = m_Context.getResources().getString(2131361833);
			String extern = m_Context.getResources().getString(2131361831);
			String externU = m_Context.getResources().getString(2131361835);
			m_Context.getResources().getString(2131361836);
			String total = m_Context.getResources().getString(2131361850)
					+ ":";

			// name is the last path component, e.g. "sdcard0" matches an m_interStr of
			// "/storage/sdcard0"; internal storage is tested first, so a name found in both
			// strings gets the internal label, and anything else falls to the
			// FileExplorer.EXTERNAL_STORAGE_U branch.
			if (m_interStr.contains(name)) {
				new File(INTERNAL_STORAGE_U);
				name = local;
				holder.f_icon.setImageBitmap(mIcon_local);

				long actDiskSize = SystemLibrary.getDiskSize("total");
				float lng;

				// 按实际容量归入标称容量档位
				if (actDiskSize > m64G) {
					lng = 128;
				} else if (actDiskSize > m32G && actDiskSize <= m64G) {
					lng = 64;
				} else if (actDiskSize > m16G && actDiskSize <= m32G) {
					lng = 32;
				} else if (actDiskSize > m8G && actDiskSize <= m16G) {
					lng = 16;
				} else {
					lng = 8;
				}
                // User space in GiB is truncated to two decimals, and the remainder of the tier is
                // taken as system space, e.g. a tier of 32 and num 25.67 give about 6.33, though
                // float rounding can shift the last digit.
                double sdcarddisksize = SystemLibrary.getDiskSize("user")/(1024.0*1024*1024);
				float num = (float) ((float) Math.floor(sdcarddisksize * 100) * 0.01);
				float k = (float) ((float) Math.floor((lng - num) * 100) * 0.01);
				// This text replaces the resource-based total label for internal storage.
				total = "总容量:" + lng + "GB  系统空间:" + k  + "GB"+" 磁盘大小:"+num+"GB"+" 可用空间:";
				holder.f_text.setText(total + Formatter.formatFileSize(
						m_Context, FileUtil.getDiskAvaiSize(m_interStr)));
			} else if (m_externStr.contains(name)) {
				holder.f_icon.setImageBitmap(mIcon_extern);
				name = extern;
				// External rows show total size, then the available-space label and size.
				String totalSize = total
						+ Formatter.formatFileSize(m_Context,
								FileUtil.getDiskTotalSize(m_externStr));
				totalSize += "    ";
				totalSize += m_Context.getResources().getString(2131361849);
				totalSize += ":";
				holder.f_text.setText(totalSize
						+ Formatter.formatFileSize(m_Context,
								FileUtil.getDiskAvaiSize(m_externStr)));
			} else {
				holder.f_icon.setImageBitmap(mIcon_extern);
				name = externU;
				String totalSize = total
						+ Formatter.formatFileSize(m_Context,
								FileUtil.getDiskTotalSize(FileExplorer.EXTERNAL_STORAGE_U));
				totalSize += "    ";
				totalSize += m_Context.getResources().getString(2131361849);
				totalSize += ":";
				holder.f_text
						.setText(totalSize
								+ Formatter.formatFileSize(m_Context,
										FileUtil.getDiskAvaiSize(FileExplorer.EXTERNAL_STORAGE_U)));
			}

		}
		// In replace mode this is the storage label chosen above, not the file name.
		holder.f_title.setText(name);

		String f_type = FileUtil.getMIMEType(f, false);
		if (!m_replaceFlag) {
			if (f.isDirectory()) {
				holder.f_icon.setImageBitmap(mIcon_folder);
				holder.f_text.setText("");
			} else {
				holder.f_text.setText(sizes.get(position));

				m_fileSuffix = "";
				// The suffix is the text after the last dot, lower-cased: "a.TAR.GZ" gives "gz"
				// and "README" gives "".
				int index = name.lastIndexOf(".");
				if (index != -1) {
					m_fileSuffix = name.substring(index + 1);

					m_fileSuffix = m_fileSuffix.toLowerCase();
				}
				// Icon priority: image type first (a thumbnail when isZoom is 1, else the generic
				// image icon), then a drawable named filemge_filetype_<suffix>, then audio, video,
				// apk or generic by type; e.g. "song.mp3" tries filemge_filetype_mp3 before the
				// audio icon.
				if ("image".equalsIgnoreCase(f_type)) {
					if (isZoom == 1) {
						// The thumbnail is decoded on every bind with no cache; a null result
						// falls back to the generic image icon.
						Bitmap bitMap = FileUtil.fitSizePic(f);
						if (bitMap != null) {
							holder.f_icon.setImageBitmap(bitMap);
						} else {
							holder.f_icon.setImageBitmap(mIcon_image);
						}
					} else {
						holder.f_icon.setImageBitmap(mIcon_image);
					}
				} else
				// 优先使用与文件后缀对应的图标
				if (m_fileSuffix.length() > 0)
				{
					m_fileResourceId = getResIdByFiletype("filemge_filetype_"
							+ m_fileSuffix);
					if (m_fileResourceId != 0) {
						// The per-suffix icon is also decoded on every bind.
						m_fileResourceBitmap = BitmapFactory.decodeResource(
								m_Context.getResources(), m_fileResourceId);
						holder.f_icon.setImageBitmap(m_fileResourceBitmap);
					} else {
						if ("audio".equalsIgnoreCase(f_type)) {
							holder.f_icon.setImageBitmap(mIcon_audio);
						} else if ("video".equalsIgnoreCase(f_type)) {
							holder.f_icon.setImageBitmap(mIcon_video);
						} else if ("apk".equalsIgnoreCase(f_type)) {
							holder.f_icon.setImageBitmap(mIcon_apk);
						} else {
							holder.f_icon.setImageBitmap(mIcon_file);
						}
					}
				} else {
					if ("audio".equalsIgnoreCase(f_type)) {
						holder.f_icon.setImageBitmap(mIcon_audio);
					} else if ("video".equalsIgnoreCase(f_type)) {
						holder.f_icon.setImageBitmap(mIcon_video);
					} else if ("apk".equalsIgnoreCase(f_type)) {
						holder.f_icon.setImageBitmap(mIcon_apk);
					} else {
						holder.f_icon.setImageBitmap(mIcon_file);
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * Caches the three child views of a row so that recycled rows skip the lookups.
	 */
	private class ViewHolder {
		TextView f_title;
		TextView f_text;
		ImageView f_icon;
	}
}
