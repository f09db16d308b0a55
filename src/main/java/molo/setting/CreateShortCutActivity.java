/*
 * Lets the user name a chat room and choose or build its icon, then asks the launcher to install a
 * home-screen shortcut that opens the room. onCreate loads the room from the "roomId" extra. For
 * room type 4 it shows up to four member heads and starts loading their bitmaps for merging; for
 * other types it shows the room's avatar. A picked image reaches tempIconPath through
 * onActivityResult. installShortcut chooses between that file, the merged head file in
 * iconFilePath and a stored avatar path, renders the choice with loadRoomIcon and broadcasts it.
 * The picked file is deleted after installing and again in onDestroy.
 */
package molo.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.database.BaseChatUserInfo;
import gs.molo.moloapp.image.BitmapUtils;
import gs.molo.moloapp.image.CircleLinearLayout;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.image.RoundedImageView;
import gs.molo.moloapp.member.GroupMemberImpl;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.os.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import molo.DataStructure.ExtendedChatRoom;
import molo.appc.FileTransferManager;
import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloProcActivity;
import molo.a.util.AppUtils;
import molo.gallery.MultimediaDetailActivity;
import molo.gui.image.ImageLoader;
import molo.gui.utils.dialog.DialogDismissListener;
import molo.ser.chat.GroupChatRoom;
import molo.ser.chat.MoloUser;
import molo.shortcut.ShortcutLauncherActivity;

public class CreateShortCutActivity extends moloProcActivity implements DialogDismissListener
{
  private ImageLoader imageLoader;
  private NetworkImageView bottomLeftImage;
  private NetworkImageView topRightImage;
  private NetworkImageView bottomRightImage;
  private NetworkImageView topLeftImage;
  private CircleLinearLayout multiHeadLayout;
  private LinearLayout rightHeadLayout;
  private LinearLayout leftHeadLayout;
  private LinearLayout contentLayout;
  TextView nameCountView;
  private TextView titleView;
  private Button confirmButton;
  EditText nameInput;
  /**
   * Fallback shortcut name, built in onCreate and used when the typed name is empty; it is at most
   * nine characters long.
   */
  String defaultName = "";
  Bitmap iconBitmap = null;
  /**
   * Path of an image the user picked; it stays empty until onActivityResult sets it, and in
   * installShortcut it takes priority over every other icon source.
   */
  String tempIconPath = "";
  RoundedImageView iconView;
  Dialog loadingDialog;
  AlertDialog.Builder dialogBuilder;
  final int optionSingle = 1;
  final int optionGroup = 2;
  final int optionAll = 3;
  /**
   * Path of the merged head icon written by saveMergedHeadIcon; it is null until that method runs.
   */
  String iconFilePath;
  ExtendedChatRoom chatRoom;
  String[] itemNames;
  /**
   * Member keys chosen for the head collage; showHeadImages appends to it and loadHeadImages reads
   * it.
   */
  private List selectedKeys;

  private static List collectMemberKeys(final String chatRoomId)
  {
    // Takes members in list order and keeps only those in state 1 with a non-zero icon, stopping
    // at four keys, one for each collage slot.
    final List keys = new ArrayList();
    final GroupChatRoom chatRoom = OfflineService.appModel.groupManager.getGroup(chatRoomId);
    final List memberList = chatRoom.getMemberList();
    for (int i = 0; i < chatRoom.getRoomMemberCount(); i++)
    {
      final GroupMemberImpl group = (GroupMemberImpl) memberList.get(i);
      if (group.getChatUserInfo().getIcon() != 0L && group.getState() == 1)
      {
        keys.add(group.getMoloKey());
      }
      if (keys.size() == 4) break;
    }
    return keys;
  }


  private void showHeadImages(final List keys)
  {
    // Keys are appended rather than replaced, so selectedKeys holds whatever earlier calls added
    // as well.
    this.selectedKeys.addAll(keys);

    // Zero or one key leaves only the top-left slot visible; two keys add top-right, three add
    // bottom-right, and four fill all four slots.
    if (keys.size() < 2)
    {
      rightHeadLayout.setVisibility(View.GONE);
      bottomRightImage.setVisibility(View.GONE);
      topRightImage.setVisibility(View.GONE);
      bottomLeftImage.setVisibility(View.GONE);
    }
    else if (keys.size() == 2)
    {
      rightHeadLayout.setVisibility(View.VISIBLE);
      bottomRightImage.setVisibility(View.GONE);
      topRightImage.setVisibility(View.VISIBLE);
      bottomLeftImage.setVisibility(View.GONE);
    }
    else if (keys.size() == 3)
    {
      rightHeadLayout.setVisibility(View.VISIBLE);
      bottomRightImage.setVisibility(View.VISIBLE);
      topRightImage.setVisibility(View.VISIBLE);
      bottomLeftImage.setVisibility(View.GONE);
    }
    else
    {
      rightHeadLayout.setVisibility(View.VISIBLE);
      bottomRightImage.setVisibility(View.VISIBLE);
      topRightImage.setVisibility(View.VISIBLE);
      bottomLeftImage.setVisibility(View.VISIBLE);
    }

    for (int i = 0; i < keys.size(); i++)
    {
      final String key = (String) keys.get(i);
      NetworkImageView imageView;
      // Keys go to the slots in the order top-left, top-right, bottom-right, bottom-left, matching
      // the slots the size check made visible.
      if (i == 0)
      {
        imageView = topLeftImage;
      }
      else if (i == 1)
      {
        imageView = topRightImage;
      }
      else if (i == 2)
      {
        imageView = bottomRightImage;
      }
      else
      {
        imageView = bottomLeftImage;
      }
      imageView.cornerMode = 120;
      imageView.scaleMode = 120;
      imageLoader.showAvatar(key, imageView);
    }
  }

  // Combines up to four head bitmaps into one 120x120 icon and saves it as a temp file
  static void saveMergedHeadIcon(final CreateShortCutActivity activity, final List bitmaps)
  {
    // The 120x120 canvas uses ARGB_4444, two bytes per pixel. With four bitmaps, each one fills a
    // 60-pixel quadrant: the first top-left, the second top-right, the third bottom-left and the
    // fourth bottom-right.
    Bitmap merged = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_4444);
    if (bitmaps.size() >= 4)
    {
      final Canvas canvas = new Canvas(merged);
      canvas.drawBitmap((Bitmap) bitmaps.get(0), 0.0f, 0.0f, null);
      canvas.drawBitmap((Bitmap) bitmaps.get(1), 60.0f, 0.0f, null);
      canvas.drawBitmap((Bitmap) bitmaps.get(2), 0.0f, 60.0f, null);
      canvas.drawBitmap((Bitmap) bitmaps.get(3), 60.0f, 60.0f, null);
    }
    else if (bitmaps.size() == 3)
    {
      final Canvas canvas = new Canvas(merged);
      // The first bitmap is drawn 40 pixels to the left, so a 120-wide head shows its columns 40
      // to 100 in the left half, and the next bitmap covers the right half from x 60.
      canvas.drawBitmap((Bitmap) bitmaps.get(0), -40.0f, 0.0f, null);
      canvas.drawBitmap((Bitmap) bitmaps.get(1), 60.0f, 0.0f, null);
      canvas.drawBitmap((Bitmap) bitmaps.get(2), 60.0f, 60.0f, null);
    }
    else if (bitmaps.size() == 2)
    {
      final Canvas canvas = new Canvas(merged);
      canvas.drawBitmap((Bitmap) bitmaps.get(0), -40.0f, 0.0f, null);
      canvas.drawBitmap((Bitmap) bitmaps.get(1), 60.0f, 0.0f, null);
    }
    else
    {
      // A single bitmap is used as it is, without the 120x120 canvas; an empty list throws at
      // get(0).
      merged = (Bitmap) bitmaps.get(0);
    }

    final long moloId = OfflineService.appModel.settingsManager.getUserInfo().getMoloid();
    // The merged icon always goes to the same temp path under the current user's folder, so each
    // save overwrites the one before.
    activity.iconFilePath = DataManager.deviceId + "person/" + moloId + "/temp";
    new ImageRequest().signatureKey = "" + System.currentTimeMillis();
    final File file = new File(activity.iconFilePath);
    try
    {
      final OutputStream stream = new FileOutputStream(file);
      // JPEG stores no alpha channel, so the merged image is written without transparency.
      merged.compress(Bitmap.CompressFormat.JPEG, 100, stream);
      stream.flush();
      stream.close();
    }
    catch (final IOException e)
    {
      // A write failure is only logged. iconFilePath is already set at this point, and
      // loadRoomIcon falls back to the group default image if that file does not exist.
      e.printStackTrace();
    }
  }

  private Bitmap loadRoomIcon(final String imagePath)
  {
    // The launcher frame bitmap sets the target size: every source image is scaled to the frame's
    // dimensions, and the frame is then drawn on top.
    final Bitmap bottomLayer = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.launcher_01talk)).getBitmap();
    // The names are swapped: width holds the frame's height and height holds its width, so scaleX
    // below still divides the frame's width by the image's width.
    final int width = bottomLayer.getHeight();
    final int height = bottomLayer.getWidth();

    Bitmap bitmap = null;
    final BitmapFactory.Options opts = new BitmapFactory.Options();
    final Matrix matrix = new Matrix();
    float scaleX, scaleY;

    try
    {
      // Set by reflection, so a platform without this field only logs the exception and decoding
      // continues.
      BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(opts, true);
    }
    catch (final Exception e)
    {
      e.printStackTrace();
    }

    opts.inPurgeable = true;
    opts.inInputShareable = true;
    // The first decode, with inJustDecodeBounds, reads only outWidth and outHeight, which give the
    // scale factors before the full decode.
    opts.inJustDecodeBounds = true;

    final File iconFile = new File(imagePath);
    if (iconFile.exists())
    {
      BitmapFactory.decodeFile(imagePath, opts);
      scaleX = (float) height / (float) opts.outWidth;
      scaleY = (float) width / (float) opts.outHeight;
      matrix.postScale(scaleX, scaleY);
      opts.inJustDecodeBounds = false;

      bitmap = BitmapFactory.decodeFile(imagePath, opts);

    }
    else
    {
      // Without a file, a 410x410 default image is drawn, so a 144-pixel frame would give a scale
      // of 144/410, about 0.35.
      scaleX = (float) height / (float) 410;
      scaleY = (float) width / (float) 410;
      matrix.postScale(scaleX, scaleY);
      opts.inJustDecodeBounds = false;

      int drawableResource = -1;
      // Only the exact path "SINGLE" picks the person default; any other missing path, "GROUP"
      // included, picks the group default.
      if (imagePath.equals("SINGLE"))
      {
        drawableResource = R.drawable.icon_person_default;
      }
      else
      {
        drawableResource = R.drawable.icon_group_default;
      }

      bitmap = AppUtils.createBitmap(drawableResource, 410, 410);

    }

    final PaintFlagsDrawFilter filter =
      new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    // Scales the whole decoded image by the matrix and masks it to the launcher shape, then draws
    // the frame over it with anti-aliasing and bitmap filtering.
    final Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    final Bitmap maskedBmp = AppUtils.applyLauncherMask(this, resizeBmp);

    final Canvas canvas = new Canvas(maskedBmp);
    canvas.setDrawFilter(filter);
    canvas.drawBitmap(bottomLayer, 0, 0, null);

    return maskedBmp;
  }

  private void loadHeadImages(final List keys)
  {
    // One bitmapList, together with the full key list, is handed to every callback started in this
    // loop.
    final List<Bitmap> bitmapList = new ArrayList<Bitmap>();
    for (int i = 0; i < keys.size(); i++)
    {
      final ImageRequest request = new ImageRequest();
      request.cornerRadius = 90;
      request.placeholderId = R.drawable.icon_person_default;
      request.errorId = R.drawable.icon_person_default;
      final String key = (String) keys.get(i);

      final MoloUser user = OfflineService.appModel.friendManager.findPlayerByKey(key);

      // Each key gets a 60x60 default head, which is passed to its callback.
      Bitmap bitmap = BitmapUtils.decodeResourceScaled(R.drawable.icon_person_default, 60, 60);
      // A known friend's avatar is saved under that friend's id, with the head change time as its
      // cache signature. Otherwise a group member's chat info is used, and the file goes under the
      // current user's id as "G" plus the key. If neither is found, the request keeps only its
      // placeholder and error images.
      if (user != null)
      {
        request.signatureKey = String.valueOf(user.getHeadCT());
        request.savePath = FileUtils.getImagePath(user.getMoloid(), user.getMoloid());
        request.url = "https://file.chatapp.example/Profile/Profile.php";
        final MultipartBuilder builder = FileTransferManager.buildPersonProfileRequest(user.getMoloKey());
        request.requestBody = builder;
      }
      else
      {
        final BaseChatUserInfo info = OfflineService.appModel.chatManager.getChatUserInfo(key);
        if (info != null)
        {
          request.signatureKey = String.valueOf(info.getIcon());
          request.url = "https://file.chatapp.example/Profile/Profile.php";
          request.savePath = FileUtils.getImagePath(OfflineService.appModel.settingsManager.getUserInfo().getMoloid(), "G" + key);
          final MultipartBuilder builder = FileTransferManager.buildPersonProfileRequest(key);
          request.requestBody = builder;
        }
      }

      // Sizes follow the collage: two keys load 120 pixels each, three keys load 120 for the first
      // and 60 for the rest, and one or four keys load 60 each.
      int bitmapSize = 120;
      if (keys.size() == 2)
      {
        bitmapSize = 120;
      }
      else if (keys.size() == 3)
      {
        bitmapSize = (i == 0) ? 120 : 60;
      }
      else
      {
        bitmapSize = 60;
      }

      final int size = bitmapSize;
      gs.molo.moloapp.image.ImageLoader.loadBitmap(request, size, size, new BitmapLoadCallback(this, size, bitmapList, keys, bitmap));
    }
  }

  // Sends the launcher broadcast that installs a shortcut to the chat room
  static void installShortcut(final CreateShortCutActivity activity, String name)
  {
    if (name.equals(""))
    {
      name = activity.defaultName;
    }
    // The launch intent sends the room id and openType 1 to ShortcutLauncherActivity under a
    // custom action, and it is wrapped in the launcher's shortcut INTENT extra. An empty typed
    // name has already been replaced by defaultName above.
    final Intent launchIntent = new Intent(activity.getApplicationContext(), ShortcutLauncherActivity.class);
    launchIntent.putExtra("roomid", activity.chatRoom.getChatRoomID());
    launchIntent.putExtra("openType", 1);
    launchIntent.setFlags(603979776);
    launchIntent.setAction("molo.intent.action.MOLOSHORTCUT");

    final Intent shortcutIntent = new Intent();
    shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
    final long selfMoloId = OfflineService.appModel.settingsManager.getUserInfo().getRoomerMoloID();
    String iconPath;
    // Icon choice: a picked image always wins. Otherwise type 4 uses the merged head file, type 2
    // uses the room's image key under the current user's folder, and any other type uses the
    // peer's avatar path, built from its roomer id twice.
    if (activity.chatRoom.roomType == 4)
    {
      shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", name);
      if (activity.tempIconPath.equals(""))
      {
        // Without a merged head file, the group default image is used.
        iconPath = activity.iconFilePath != null ? activity.iconFilePath : "GROUP";
      }
      else
      {
        iconPath = activity.tempIconPath;
      }
    }
    else if (activity.chatRoom.roomType == 2)
    {
      shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", name);
      if (!activity.tempIconPath.equals(""))
      {
        iconPath = activity.tempIconPath;
      }
      else
      {
        iconPath = DataManager.deviceId + "person/" + selfMoloId + "/" + activity.chatRoom.serverRoom.getImageKey();
      }
    }
    else
    {
      shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", name);
      if (!activity.tempIconPath.equals(""))
      {
        iconPath = activity.tempIconPath;
      }
      else
      {
        iconPath = DataManager.deviceId + "person/" + activity.chatRoom.serverRoom.getRoomerMoloID() + "/" + activity.chatRoom.serverRoom.getRoomerMoloID();
      }
    }
    shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", activity.loadRoomIcon(iconPath));
    shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
    activity.getApplicationContext().sendBroadcast(shortcutIntent);

    // Deletes the picked image once the launcher has the bitmap, then closes the activity;
    // onDestroy checks again and finds nothing left to delete.
    final File tempFile = new File(activity.tempIconPath);
    if (tempFile.exists())
    {
      tempFile.delete();
    }
    Toast.makeText(activity, activity.getString(R.string.setting_Success), Toast.LENGTH_SHORT).show();
    activity.finish();
  }

  /**
   * Each handler receives this activity; fields such as nameInput, nameCountView and defaultName
   * are package-visible rather than private.
   */
  View.OnClickListener confirmClickListener = new ShortCutSaveListener(this);

  private DialogInterface.OnClickListener itemClickListener = new ImagePickerDialogListener(this);

  TextWatcher nameWatcher = new NameTextWatcher(this);

  public final void showItemDialog()
  {
    // The same builder is reused, so each call sets its items and cancel button again before
    // showing a new dialog.
    this.dialogBuilder.setItems(itemNames, itemClickListener);
    this.dialogBuilder.setNeutralButton(this.getString(R.string.cancel), null);
    this.dialogBuilder.show();
  }

  @Override
protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
  {
    // Requests 1 and 3 return an image saved at a fixed temp path, and that path becomes the
    // shortcut icon when the picker returns 99, its result for a new picture.
    if ((requestCode == 1 || requestCode == 3) && resultCode == 99)
    {
      final String imagePath = DataManager.deviceId + "person/" + OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() + "/" + OfflineService.getAppModel().settingsManager.getUserInfo().getMoloid() + "_" + "tmp";
      this.tempIconPath = imagePath;
      iconView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }
    else if (requestCode == 2)
    {
      // Request 2, whatever its result code, starts the multimedia picker in type 12 as request 3,
      // and that answer comes back through the first branch.
      final Intent intent = new Intent();
      intent.setClass(this, MultimediaDetailActivity.class);
      intent.putExtra("Type", 12);
      this.startActivityForResult(intent, 3);
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void dialogDissmiss()
  {
    this.loadingDialog.dismiss();
  }

  @Override
protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.loadingDialog = new Dialog(this, R.style.dialog);
    this.dialogBuilder = new AlertDialog.Builder(this);
    this.selectedKeys = new ArrayList();
    this.imageLoader = new ImageLoader(this);
    this.contentLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.create_shortcut_activity, null);
    this.iconView = (RoundedImageView) this.contentLayout.findViewById(R.id.shortCut_Icon);
    this.multiHeadLayout = (CircleLinearLayout) this.contentLayout.findViewById(R.id.ll_multiHead);
    this.rightHeadLayout = (LinearLayout) this.contentLayout.findViewById(R.id.ll_mulitHead_R);
    this.leftHeadLayout = (LinearLayout) this.contentLayout.findViewById(R.id.ll_mulitHead_L);
    this.topLeftImage = (NetworkImageView) this.contentLayout.findViewById(R.id.iv_LT_multiImageView);
    this.bottomLeftImage = (NetworkImageView) this.contentLayout.findViewById(R.id.iv_LB_multiImageView);
    this.topRightImage = (NetworkImageView) this.contentLayout.findViewById(R.id.iv_RT_multiImageView);
    this.bottomRightImage = (NetworkImageView) this.contentLayout.findViewById(R.id.iv_RB_multiImageView);
    this.nameCountView = (TextView) this.contentLayout.findViewById(R.id.name_Count);
    this.titleView = (TextView) this.contentLayout.findViewById(R.id.tv_title);
    this.confirmButton = (Button) this.contentLayout.findViewById(R.id.send_Ok);
    this.nameInput = (EditText) this.contentLayout.findViewById(R.id.input_ShortCut_Name);
    this.nameInput.requestFocus();

    this.titleView.setText(R.string.create_Chat_Shortcut);

    this.confirmButton.setOnClickListener(this.confirmClickListener);

    // The room is looked up from the "roomId" extra, and the rest of onCreate dereferences it, so
    // the extra must name a known room.
    final String chatRoomId = this.getIntent().getStringExtra("roomId");
    this.chatRoom = OfflineService.getAppModel().chatManager.getChatRoomById(chatRoomId);

    // Room type 4 shows the member head collage and starts loading the heads for merging; every
    // other type hides the collage and shows the room's own avatar.
    if (this.chatRoom.roomType == 4)
    {
      this.iconView.setVisibility(View.GONE);
      this.showHeadImages(CreateShortCutActivity.collectMemberKeys(this.chatRoom.getChatRoomID()));
      this.loadHeadImages(this.selectedKeys);
    }
    else
    {
      this.multiHeadLayout.setVisibility(View.GONE);
      this.imageLoader.showAvatarFor(this.chatRoom.serverRoom, this.iconView);
    }

    this.iconView.setOnClickListener(new ShortCutImageClickListener(this));

    if (this.chatRoom.roomType == 4)
    {
      final GroupChatRoom groupRoom = OfflineService.appModel.groupManager.getGroup(chatRoomId);
      final List memberList = groupRoom.getMemberList();
      for (int i = 0; i < memberList.size(); i++)
      {
        final GroupMemberImpl chatUserInfo = (GroupMemberImpl) memberList.get(i);
        // Every member's name, active or not, is appended with a trailing comma, and the text is
        // cut at nine characters: Alice then Bob gives "Alice," then "Alice,Bob,", which is cut to
        // "Alice,Bob".
        this.defaultName += chatUserInfo.getChatUserInfo().getName() + ",";
        if (this.defaultName.length() > 9)
        {
          this.defaultName = this.defaultName.substring(0, 9);
          break;
        }
      }
    }
    else
    {
      // Other rooms use the room name, cut to its first nine characters.
      if (this.chatRoom.serverRoom.getRoomName().length() > 9)
      {
        this.defaultName = this.chatRoom.serverRoom.getRoomName().substring(0, 9);
      }
      else
      {
        this.defaultName = this.chatRoom.serverRoom.getRoomName();
      }
    }

    this.nameInput.addTextChangedListener(this.nameWatcher);
    this.setView(this.contentLayout);
  }

  @Override
protected void onDestroy()
  {
    // Removes a picked image left behind when the activity closes without installing, and recycles
    // iconBitmap if one was set.
    final File tempFile = new File(this.tempIconPath);
    if (tempFile.exists())
    {
      tempFile.delete();
    }
    if (this.iconBitmap != null)
    {
      this.iconBitmap.recycle();
    }

    super.onDestroy();
  }

  @Override
protected void onPause()
  {
    super.onPause();
  }

  @Override
protected void onResume()
  {
    super.onResume();
  }
}
