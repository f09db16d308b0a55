/*
 * Sets a finished ThumbnailTask's bitmap, or the generic file icon, on its row, then records the
 * result in the adapter's loaded lists so later getView calls reuse it.
 */
package molo.chathistory;

import molo.appc.R;

final class ThumbnailApplyRunnable
  implements Runnable
{
  final ThumbnailTask task;

  ThumbnailApplyRunnable(ThumbnailTask paramThumbnailTask)
  {
    this.task = paramThumbnailTask;
  }
  
  @Override
  public final void run()
  {
    // Only apply if the view still shows the same position
    if (((Integer)this.task.thumb.getTag()).intValue() == this.task.position)
    {
      if (this.task.bitmap != null)
      {
        this.task.thumb.setImageBitmap(this.task.bitmap);
        if (this.task.playIcon != null) {
          this.task.playIcon.setImageResource(R.drawable.icon_voiceplay);
        }
      }
      else
      {
        this.task.thumb.setImageResource(R.drawable.file_type_else);
      }
    }
    // The result is recorded even when the view now shows another row or the bitmap is null. In
    // both cases that position is not loaded again, and a null entry later gives an empty
    // thumbnail.
    this.task.adapter.loadedPositions.add(Integer.valueOf(this.task.position));
    this.task.adapter.loadedBitmaps.add(this.task.bitmap);
  }
}
