/*
 * An input bar that joins a text field, an emoji pager and a picture grid, with every view found
 * by resource name through ResUtil. Tapping an emoji inserts its bracketed text covered by an
 * image span. The send button hands the field's text to the listener and then empties the field.
 * mPicturePathList and mPictureBeanList hold the same pictures in the same order, and the bean
 * list ends with the add tile while fewer than nine are held. The add tile opens a dialog that
 * starts the gallery or the camera; the host Activity must route those results back through
 * handleActivityResult, and the view's context must be an Activity.
 */
package com.ixlefen.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.adapter.CommonBaseAdapter;
import com.ixlefen.adapter.ViewHolder;
import com.ixlefen.bean.OperateBean;
import com.ixlefen.bean.PictureBean;
import com.ixlefen.bean.ResultBean;
import com.ixlefen.util.BitmapUtil;
import com.ixlefen.util.CameraAppUtil;
import com.ixlefen.util.DialogUtil;
import com.ixlefen.util.FileNameUtil;
import com.ixlefen.util.GalleryAppUtil;
import com.ixlefen.util.ResUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 输入栏：文字输入、表情面板、发送按钮和添加图片面板。
 * 表情以"[名称]"写入文字，名称在EMOJI_NAMES中的序号对应图片ee_static_NNN。
 */
public class EmojiView extends LinearLayout implements View.OnClickListener {

	/** 表情名称，序号即表情编号 */
	public static final String[] EMOJI_NAMES = ("微笑,撇嘴,色,发呆,得意,流泪,害羞,闭嘴,睡,大哭,尴尬,发怒,调皮,呲牙,惊讶,难过,酷,冷汗,抓狂,吐,"
			+ "偷笑,愉快,白眼,傲慢,饥饿,困,惊恐,流汗,憨笑,悠闲,奋斗,咒骂,疑问,嘘,晕,疯了,衰,骷髅,敲打,再见,"
			+ "擦汗,抠鼻,鼓掌,糗大了,坏笑,左哼哼,右哼哼,哈欠,鄙视,委屈,快哭了,阴险,亲亲,吓,可怜,菜刀,西瓜,啤酒,篮球,乒乓").split(",");

	/**
	 * Twenty emojis fit on each pager page, plus one delete cell.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * Picture cap: the ninth picture removes the add tile from the grid, and any result after that
	 * is dropped.
	 */
	private static final int MAX_PICTURE_NUMBER = 9;

	/**
	 * Receives the field's Editable when the send button is tapped; the field is emptied right
	 * after send returns.
	 */
	public interface OnClickSendBtnListener {
		void send(Editable editable);
	}

	private ResUtil mResUtil;
	private EditText mContentText;
	private View mSmileImageView, mAddImageView, mSmileLinearLayout, mAddLinearLayout;
	private LinearLayout mDotLinearLayout;
	private OnClickSendBtnListener mSendListener;
	/**
	 * Picture paths in the order they were added; getAddPicturePathList hands out this same list
	 * object.
	 */
	private final ArrayList<String> mPicturePathList = new ArrayList<String>();
	/**
	 * Backing list of the picture grid adapter: one bean per path in the same order, followed by
	 * mAddPictureBean while fewer than nine pictures are held.
	 */
	private final ArrayList<PictureBean> mPictureBeanList = new ArrayList<PictureBean>();
	/**
	 * The add tile, a bean with a null name and a null path, which the code always recognizes by
	 * identity.
	 */
	private PictureBean mAddPictureBean;
	private CommonBaseAdapter<PictureBean> mPictureAdapter;
	/**
	 * Thumbnail edge in pixels, read from a dimen in initPictureGrid and used for every decoded
	 * thumbnail.
	 */
	private int mThumbWH;

	/**
	 * Inflates the "emojiview" layout into this view and wires the clicks. initSmilePager has to
	 * run after mDotLinearLayout is looked up, and initPictureGrid sets mThumbWH and the adapter
	 * that the picture methods need later.
	 */
	public EmojiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mResUtil = new ResUtil(context);
		inflate(context, mResUtil.getIdFromLayout("emojiview"), this);
		mContentText = (EditText) find("contentText");
		mSmileImageView = find("smileImageView");
		mAddImageView = find("addImageView");
		mSmileLinearLayout = find("smileLinearLayout");
		mAddLinearLayout = find("addLinearLayout");
		mDotLinearLayout = (LinearLayout) find("dotLinearLayout");
		mSmileImageView.setOnClickListener(this);
		mAddImageView.setOnClickListener(this);
		find("sendButton").setOnClickListener(this);
		mContentText.setOnClickListener(this);
		initSmilePager();
		initPictureGrid();
	}

	private View find(String name) {
		return findViewById(mResUtil.getIdFromView(name));
	}

	public void setContentHint(String hint) {
		mContentText.setHint(hint);
	}

	public void setOnClickSendBtnListener(OnClickSendBtnListener listener) {
		mSendListener = listener;
	}

	/**
	 * Hiding the add button also closes an open picture panel, so that panel cannot stay on screen
	 * without its toggle.
	 */
	public void setUseAddPictureFunction(boolean use) {
		mAddImageView.setVisibility(use ? VISIBLE : GONE);
		if (!use) {
			mAddLinearLayout.setVisibility(GONE);
		}
	}

	/**
	 * Returns the live list itself, not a copy, so it reflects later adds and deletes.
	 */
	public ArrayList<String> getAddPicturePathList() {
		return mPicturePathList;
	}

	/**
	 * Resets the grid to just the add tile and closes the picture panel, keeping both lists in
	 * step.
	 */
	public void clearAddPicturePathList() {
		mPicturePathList.clear();
		mPictureBeanList.clear();
		mPictureBeanList.add(mAddPictureBean);
		mPictureAdapter.notifyDataSetChanged();
		mAddLinearLayout.setVisibility(GONE);
	}

	/**
	 * Both panels close first so the keyboard never shares the screen with one; the field takes
	 * focus so showSoftInput has a target.
	 */
	public void showKeyboard() {
		mSmileLinearLayout.setVisibility(GONE);
		mAddLinearLayout.setVisibility(GONE);
		mContentText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mContentText, InputMethodManager.SHOW_IMPLICIT);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mContentText.getWindowToken(), 0);
	}

	/** 处理宿主Activity转来的图库、相机结果；不是本控件发起的请求返回false */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		ResultBean bean;
		if (requestCode == GalleryAppUtil.REQUEST_CODE) {
			// The cast requires the view's context to be an Activity; the util then checks the
			// request code again.
			bean = GalleryAppUtil.onActivityResult((Activity) getContext(), requestCode, resultCode, data);
		} else if (requestCode == CameraAppUtil.REQUEST_CODE) {
			bean = CameraAppUtil.onActivityResult((Activity) getContext(), requestCode, resultCode, data);
		} else {
			return false;
		}
		// A failed pick, or any result once nine pictures are held, is dropped, yet true is still
		// returned because the request came from this view.
		if (bean.result && mPicturePathList.size() < MAX_PICTURE_NUMBER) {
			mPicturePathList.add(bean.path);
			// Inserting at size - 1 keeps the add tile last: [A, add] becomes [A, B, add].
			mPictureBeanList.add(mPictureBeanList.size() - 1,
					new PictureBean(FileNameUtil.getName(bean.path), bean.path, BitmapUtil.getBitmap(bean.path, mThumbWH, mThumbWH)));
			// The ninth picture removes the add tile, so no further pick can start from the grid.
			if (mPicturePathList.size() == MAX_PICTURE_NUMBER) {
				mPictureBeanList.remove(mAddPictureBean);
			}
			mPictureAdapter.notifyDataSetChanged();
		}
		return true;
	}

	/**
	 * Only the four views wired in the constructor arrive here, so the last branch is the send
	 * button; with no listener set, that tap does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == mSmileImageView) {
			toggle(mSmileLinearLayout, mAddLinearLayout);
		} else if (v == mAddImageView) {
			toggle(mAddLinearLayout, mSmileLinearLayout);
		} else if (v == mContentText) {
			mSmileLinearLayout.setVisibility(GONE);
			mAddLinearLayout.setVisibility(GONE);
		} else if (mSendListener != null) {
			mSendListener.send(mContentText.getText());
			// The field is cleared only after the listener returns, and the emoji panel closes
			// along with the keyboard.
			mContentText.setText("");
			mSmileLinearLayout.setVisibility(GONE);
			hideKeyboard();
		}
	}

	/**
	 * Closes the other panel, flips this one, and hides the keyboard in both cases so a panel and
	 * the keyboard never overlap.
	 */
	private void toggle(View show, View hide) {
		hide.setVisibility(GONE);
		show.setVisibility(show.getVisibility() == VISIBLE ? GONE : VISIBLE);
		hideKeyboard();
	}

	/** 插入一个表情：文字为"[名称]"，显示为表情图片 */
	private void insertEmoji(int index) {
		String code = "[" + EMOJI_NAMES[index] + "]";
		SpannableString ss = new SpannableString(code);
		// The index names the drawable, zero-padded to three digits: index 7 looks up
		// ee_static_007.
		Drawable d = getResources().getDrawable(mResUtil.getIdFromDrawable(String.format("ee_static_%03d", index)));
		// The icon is drawn at 1.3 times the text size, so 20 px text gives a 26 px square.
		int size = (int) (mContentText.getTextSize() * 1.3f);
		d.setBounds(0, 0, size, size);
		ss.setSpan(new ImageSpan(d), 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Replaces the current selection, or inserts at the cursor when start equals end.
		mContentText.getText().replace(mContentText.getSelectionStart(), mContentText.getSelectionEnd(), ss);
	}

	private void initSmilePager() {
		// Ceiling division: the sixty names give (60 + 19) / 20 = 3 pages.
		final int pageCount = (EMOJI_NAMES.length + PAGE_SIZE - 1) / PAGE_SIZE;
		ViewPager pager = (ViewPager) find("smileViewPager");
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageCount;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Inflated with no parent; the page is added to the container further down, by
				// this method itself.
				View page = inflate(getContext(), mResUtil.getIdFromLayout("emoji_viewpager_item_smile"), null);
				GridView grid = page.findViewById(mResUtil.getIdFromView("gridView"));
				// The page's emoji indices followed by a -1 delete marker: page 2 holds 40 to 59
				// and then -1, which makes 21 cells.
				final ArrayList<Integer> items = new ArrayList<Integer>();
				for (int i = position * PAGE_SIZE; i < Math.min(EMOJI_NAMES.length, (position + 1) * PAGE_SIZE); i++) {
					items.add(i);
				}
				items.add(-1);
				grid.setAdapter(new CommonBaseAdapter<Integer>(getContext(), mResUtil.getIdFromLayout("emoji_gridview_item_smile"), items) {
					@Override
					public void convert(ViewHolder holder, Integer index) {
						ImageView icon = (ImageView) holder.getView(mResUtil.getIdFromView("iconImageView"));
						icon.setImageResource(index < 0 ? mResUtil.getIdFromDrawable("emoji_selector_delete_gridview_item_smile")
								: mResUtil.getIdFromDrawable(String.format("ee_static_%03d", index)));
					}
				});
				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						if (items.get(pos) < 0) {
							// A DEL key-down makes the field behave as if backspace were pressed.
							mContentText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
						} else {
							insertEmoji(items.get(pos));
						}
					}
				});
				// The page view also serves as the key object, which isViewFromObject compares by
				// identity.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// One dot per page; the first dot is selected here and onPageSelected moves the selection,
		// so at least one page must exist.
		for (int i = 0; i < pageCount; i++) {
			inflate(getContext(), mResUtil.getIdFromLayout("emoji_view_dot"), mDotLinearLayout);
		}
		mDotLinearLayout.getChildAt(0).setSelected(true);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < mDotLinearLayout.getChildCount(); i++) {
					mDotLinearLayout.getChildAt(i).setSelected(i == position);
				}
			}
		});
	}

	private void initPictureGrid() {
		// The thumbnail size is read before the add tile is decoded and before any picture result
		// can arrive.
		mThumbWH = (int) getResources().getDimension(mResUtil.getIdFromDimen("emoji_iconImageView_wh_gridview_item_add"));
		mAddPictureBean = new PictureBean(null, null, BitmapUtil.getBitmap(getContext(),
				mResUtil.getIdFromDrawable("emoji_add_picture"), mThumbWH, mThumbWH));
		// The grid starts out with only the add tile.
		mPictureBeanList.add(mAddPictureBean);
		GridView grid = (GridView) find("gridView");
		mPictureAdapter = new CommonBaseAdapter<PictureBean>(getContext(), mResUtil.getIdFromLayout("emoji_gridview_item_add"), mPictureBeanList) {
			@Override
			public void convert(ViewHolder holder, PictureBean bean) {
				((ImageView) holder.getView(mResUtil.getIdFromView("iconImageView"))).setImageBitmap(bean.getThumbnailBitmap());
				TextView name = (TextView) holder.getView(mResUtil.getIdFromView("nameText"));
				name.setText(bean.getName());
				// The add tile shows its image without a name.
				name.setVisibility(bean == mAddPictureBean ? GONE : VISIBLE);
			}
		};
		grid.setAdapter(mPictureAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions index mPictureBeanList directly because the adapter is backed by
				// that list.
				PictureBean bean = mPictureBeanList.get(position);
				if (bean == mAddPictureBean) {
					// The add tile offers gallery (4) and camera (3); a picture offers delete (1)
					// and preview (2).
					showDialog(getString("emoji_dialog_picture_title"), bean, 4, "emoji_dialog_gallery", 3, "emoji_dialog_camera");
				} else {
					showDialog(bean.getName(), bean, 1, "emoji_dialog_delete", 2, "emoji_dialog_preview");
				}
			}
		});
	}

	private String getString(String name) {
		return getResources().getString(mResUtil.getIdFromString(name));
	}

	/** 操作码：4图库，3相机，1删除，2预览 */
	private void showDialog(String title, final PictureBean bean, int op1, String text1, int op2, String text2) {
		ArrayList<OperateBean> list = new ArrayList<OperateBean>();
		list.add(new OperateBean(op1, getString(text1)));
		list.add(new OperateBean(op2, getString(text2)));
		// The listener dispatches on the chosen code; any code other than 4, 3 or 1 falls through
		// to preview.
		new DialogUtil(getContext()).dialog(getContext(), title, list, new DialogUtil.OnOperateListener() {
			@Override
			public void operate(int operate) {
				if (operate == 4) {
					GalleryAppUtil.openGalleryApp((Activity) getContext());
				} else if (operate == 3) {
					CameraAppUtil.openCameraApp((Activity) getContext());
				} else if (operate == 1) {
					// Delete removes the first equal path and the bean, then puts the add tile
					// back at the end if the list had been full.
					mPicturePathList.remove(bean.getPath());
					mPictureBeanList.remove(bean);
					if (!mPictureBeanList.contains(mAddPictureBean)) {
						mPictureBeanList.add(mAddPictureBean);
					}
					mPictureAdapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Preview hands the file Uri to any app that can view images.
					intent.setDataAndType(Uri.fromFile(new File(bean.getPath())), "image/*");
					getContext().startActivity(intent);
				}
			}

			@Override
			public void dismiss() {
			}
		});
	}
}
