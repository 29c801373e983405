/*
 * Reads the pick from the Utils statics in onCreate, so the main screen must fill them before
 * starting this activity. The icon button starts an image picker, and onActivityResult puts the
 * returned image in the ImageView. createShortcut takes the label from the text field and the icon
 * from whatever the ImageView shows at that moment, so a picked image wins over the item's own
 * icon. It chooses the target intent by Utils.identityPage. Creating a shortcut and pressing back
 * both end in backToMain.
 */
package com.obtetia.appiconchangerwithname;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obtetia.appiconchangerwithname.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the item picked on Neev_MainActivity (read from the Utils statics) with its icon and name,
 * lets the user change both, and pins a home-screen shortcut that opens the item.
 */
public class Neev_ChangeIconActivity extends ActionBarActivity {

	/**
	 * Request code for the image picker; onActivityResult only acts on results that carry it.
	 */
	private static final int PICK_ICON = 1;

	ImageView ivIcon;
	EditText edtName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neev_activity_change_icon);

		ivIcon = (ImageView) findViewById(R.id.ivIcon);
		edtName = (EditText) findViewById(R.id.edtName);
		edtName.setText(Utils.selobj.appname);

		// The contact flows (1, 4, 5) show the contact's photo when it has one.
		int page = Utils.identityPage;
		// TextUtils.isEmpty treats null and "" alike, so a contact without a saved photo falls
		// back to selobj.appicon.
		if ((page == 1 || page == 4 || page == 5)
				&& !TextUtils.isEmpty(Utils.selIconImgPath)) {
			ivIcon.setImageBitmap(BitmapFactory.decodeFile(Utils.selIconImgPath));
		} else {
			ivIcon.setImageDrawable(Utils.selobj.appicon);
		}

		findViewById(R.id.btnChangeIcon).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_ICON);
			}
		});
		findViewById(R.id.btnCreate).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createShortcut();
			}
		});
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// A cancelled pick or another request code leaves the current icon as it is.
		if (reqCode == PICK_ICON && resultCode == Activity.RESULT_OK) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				ivIcon.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void createShortcut() {
		// Trimming makes a name of only spaces count as empty, so no shortcut is made and the
		// screen stays open.
		String name = edtName.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, "Please enter a name", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent target;
		// Pages 0 to 4 each have their own case; 5 and any other value fall to the default, which
		// calls Utils.ContactNo.
		switch (Utils.identityPage) {
		case 0:
			target = new Intent(Intent.ACTION_MAIN);
			target.addCategory(Intent.CATEGORY_LAUNCHER);
			target.setClassName(Utils.selobj.packname, Utils.selobj.classname);
			break;
		case 1:
			target = new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(
					ContactsContract.Contacts.CONTENT_URI, Utils.ContactID));
			break;
		case 2:
			target = new Intent(Intent.ACTION_VIEW);
			target.setDataAndType(Uri.fromFile(new File(Utils.MusicPath)), "audio/*");
			break;
		case 3:
			target = new Intent(Utils.SettingAction);
			break;
		case 4:
			target = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Utils.ContactNo));
			break;
		default:
			target = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Utils.ContactNo));
			break;
		}

		// The id appends the current time to the name, so two shortcuts with the same name get two
		// different ids.
		ShortcutInfo info = new ShortcutInfo.Builder(this, name + System.currentTimeMillis())
				.setShortLabel(name)
				.setIcon(Icon.createWithBitmap(toBitmap(ivIcon.getDrawable())))
				.setIntent(target).build();
		// The screen closes right after asking the launcher to pin, without waiting for its
		// answer.
		getSystemService(ShortcutManager.class).requestPinShortcut(info, null);
		Toast.makeText(this, "Shortcut created", Toast.LENGTH_SHORT).show();
		backToMain();
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Some drawables report -1 as their intrinsic size; the floor of 1 keeps createBitmap from
		// getting a zero or negative size, so such a drawable becomes a 1×1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds must match the canvas, or the drawable draws at whatever bounds it had
		// before.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	// Neev_MainActivity finished itself before opening this screen, so it is started again.
	private void backToMain() {
		// Without the isFromMain extra, only finish() runs.
		if (getIntent().getBooleanExtra("isFromMain", false)) {
			startActivity(new Intent(this, Neev_MainActivity.class));
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		backToMain();
	}
}
