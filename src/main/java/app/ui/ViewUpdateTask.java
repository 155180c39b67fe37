/*
 * Runs one of several UI or background jobs, chosen by kind, on an untyped target and payload that
 * each case casts to its own types. ImageTarget posts kinds 0 and 1 to set a loaded bitmap on its
 * view. Kind 2 tallies the colours along a bitmap's border and reports the most common one through
 * onCode, and kind 3 downloads a URL and routes the bytes or any error to AbstractDecoder
 * callbacks. The remaining kinds update editor, reader and viewer screens: status texts, a
 * fragment swap, a popup scale-in, save results, a read-state spinner, a button and a clock. A
 * kind with no case does nothing.
 */
package app.ui;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import app.ui.util.AbstractDecoder;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import widgets.MessageToast;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.EditComicActivity;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;
import br.com.telbetix.leitor_manga.views.widget.MiniStatusBarView;

import app.net.HttpStatusException;

import app.reader4.ReaderHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.transition.TransitionHelper;

import app.backup.BackgroundTask;
import app.backup.ComicEditorPopupMenu;
import app.backup.SaveTask;

import app.dialog.ComicInfoFragment;
import app.reader5.ComicSpinnerListener;

import tasks.TaskHolder;

import adapters.EnumAdapter;

import state.ReadState;
import android.graphics.Typeface;
import java.util.ArrayList;
import java.util.List;
import app.reader2.ComicHolder;

/**
 * Runnable whose work on {@code target} and {@code payload} is chosen by {@code kind}.
 */
public final class ViewUpdateTask implements Runnable {
	/**
	 * Selects which types target and payload are cast to in run. A mismatched pair throws
	 * ClassCastException when the task runs.
	 */
	public final int kind;
	/**
	 * Object the job acts on; its required type depends on kind.
	 */
	public final Object target;
	/**
	 * Data for the job, cast per kind: for example a Bitmap, a URL string, a Fragment or a
	 * Calendar.
	 */
	public final Object payload;
	
	public ViewUpdateTask(Object target, int kind, Object payload) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}
	
	@Override
	public final void run() {
		switch (kind) {
			case 0:
				ImageTarget imgTarget = ((ImageTarget) target);
				Bitmap imgBitmap = ((Bitmap) payload);
				// Guards against setting a bitmap that was recycled between posting and running,
				// since drawing a recycled bitmap fails.
				if (imgBitmap != null && !imgBitmap.isRecycled())
					((ImageView) imgTarget.target).setImageBitmap(imgBitmap);
				break;
			case 1:
				ImageTarget imageTarget = (ImageTarget) target;
				Bitmap imageBitmap = ((Bitmap) payload);
				((ImageView) imageTarget.target).setImageBitmap(imageBitmap);
				break;
			case 2:
				AbstractDecoder exHolder = (AbstractDecoder) target;
				Bitmap bitmap = (Bitmap) payload;
				
				System.currentTimeMillis();
				
				// Tally owned by the decoder. It is cleared below before sampling and read back
				// afterwards to find the most frequent colour.
				SparseIntArray colorCount = (SparseIntArray) exHolder.state;
				int mostFrequentColor = 0;
				
				if (bitmap != null && !bitmap.isRecycled()) {
					int width = bitmap.getWidth(), height = bitmap.getHeight();
					
					final int batch = 10;
					// Subsampling keeps the work bounded on large images. A width of 2500 gives
					// stepX 2, so each strip row checks every second pixel, while any width under
					// 2000 reads every pixel.
					final int stepX = Math.max(1, width / 1000);
					final int stepY = Math.max(1, height / 1000);
					
					colorCount.clear();
					int[] pixels;
					
					// top
					pixels = new int[batch * width];
					// Rechecked before each strip because the bitmap can be recycled while this
					// runs, and getPixels on a recycled bitmap throws. A strip found recycled is
					// simply left uncounted.
					if (!bitmap.isRecycled()) {
						bitmap.getPixels(pixels, 0, width, 0, 0, width, batch);
						for (int y = 0; y < batch; y++) {
							int offset = (y * width);
							for (int x = 0; x < width; x += stepX) {
								exHolder.increment(pixels[offset + x]);
							}
						}
					}
					
					// bottom
					pixels = new int[batch * width];
					if (!bitmap.isRecycled()) {
						bitmap.getPixels(pixels, 0, width, 0, (height - batch), width, batch);
						for (int y = 0; y < batch; y++) {
							int offset = (y * width);
							for (int x = 0; x < width; x += stepX) {
								exHolder.increment(pixels[offset + x]);
							}
						}
					}
					
					// left
					pixels = new int[batch * height];
					if (!bitmap.isRecycled()) {
						// With stride batch, row y of the 10-pixel-wide column starts at index y *
						// 10, which the offset below mirrors.
						bitmap.getPixels(pixels, 0, batch, 0, 0, batch, height);
						for (int y = 0; y < height; y += stepY) {
							int offset = (y * batch);
							for (int x = 0; x < batch; x++) {
								exHolder.increment(pixels[offset + x]);
							}
						}
					}
					
					// right
					pixels = new int[batch * height];
					if (!bitmap.isRecycled()) {
						bitmap.getPixels(pixels, 0, batch, (width - batch), 0, batch, height);
						for (int y = 0; y < height; y += stepY) {
							int offset = (y * batch);
							for (int x = 0; x < batch; x++) {
								exHolder.increment(pixels[offset + x]);
							}
						}
					}
					
					int maxCount = 0;
					
					// Strict greater-than keeps the first key on a tie. SparseIntArray iterates
					// keys in ascending order, so the lowest colour int wins: keys 5 and 9 both
					// counted 40 times yield 5.
					for (int i = 0; i < colorCount.size(); i++) {
						int color = colorCount.keyAt(i);
						
						int count = colorCount.valueAt(i);
						if (count > maxCount) {
							maxCount = count;
							mostFrequentColor = color;
						}
					}
				}
				
				// Reports 0 when the bitmap is null or recycled, or when no colour was counted.
				exHolder.onCode(mostFrequentColor);
				
				break;
			case 3:
				AbstractDecoder ex = (AbstractDecoder) target;
				String url = (String) payload;
				try {
					// Blocking network I/O on whichever thread runs this task.
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/81.0.4044.113 Safari/537.36");
					int statusCode = connection.getResponseCode();
					// Only 200 counts as success. Any other status, including other 2xx codes,
					// becomes an HttpStatusException carrying the error body.
					if (statusCode == 200) {
						// OK
						InputStream inputStream = connection.getInputStream();
						
						byte[] buffer = new byte[1024];
						int bytesRead;
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// read returns -1 at end of stream. The whole response is held in memory
						// before onBytes receives the full array.
						while ((bytesRead = inputStream.read(buffer)) >= 0) {
							baos.write(buffer, 0, bytesRead);
						}
						
						inputStream.close();
						baos.close();
						ex.onBytes(baos.toByteArray());
					} else {
						// Error
						String errorMessage = AbstractDecoder.readErrorBody(connection);
						// Caught by the first handler below and passed to deliver.
						throw new HttpStatusException(statusCode, errorMessage);
					}
				} catch (HttpStatusException e) {
					ex.deliver(e);
				} catch (ConnectException e) {
					ex.onConnectError(e);
				} catch (Exception e) {
					e.printStackTrace();
					Locale.getDefault();
					String errorMessage;
					if (e.getMessage() != null)
						errorMessage = e.getMessage();
					else errorMessage = "Unknown error";
					ex.onMessage("Error: " + errorMessage);
				}
				break;
			case 5:
				ReaderHelper helper = (ReaderHelper) target;
				String text = (String) payload;
				((ModularReaderActivity) (helper.target)).taskSubTextView.setText(text);
				break;
			case 11:
				FragmentActivity activity = (ComicEditorNewActivity) target;
				Fragment fragment = (Fragment) payload;
				FragmentManager fragmentManager = activity.getSupportFragmentManager();
				fragmentManager.getClass();
				FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
				// Replaces whatever fragment is in the edit-data container. commit schedules the
				// transaction rather than running it immediately.
				backStackRecord.replace(R.id.edit_data_fragment_container, fragment, null);
				backStackRecord.commit();
				
				break;
			case 12:
				ComicEditorPopupMenu popupMenu = (ComicEditorPopupMenu) target;
				View clicked = (View) payload;
				
				View view = popupMenu.contentView;
				if (view != null && clicked != null) {
					int[] contentLocation = new int[2];
					view.getLocationOnScreen(contentLocation);
					int[] clickedLocation = new int[2];
					clicked.getLocationOnScreen(clickedLocation);
					
					// The pivot is the clicked view's centre in the content view's coordinates.
					// With the content at (100, 200) and a 40x40 clicked view at (350, 180), the
					// pivot is (270, 0).
					float centerX = ((clickedLocation[0] + (clicked.getWidth() / 2f)) - contentLocation[0]);
					float centerY = ((clickedLocation[1] + (clicked.getHeight() / 2f)) - contentLocation[1]);
					
					// Clamps the pivot into the content bounds, so the popup grows from its
					// nearest edge when the clicked view lies outside it.
					if (centerX < 0) centerX = 0;
					if (centerY < 0) centerY = 0;
					
					if (centerX > view.getWidth()) centerX = view.getWidth();
					if (centerY > view.getHeight()) centerY = view.getHeight();
					
					view.setPivotX(centerX);
					view.setPivotY(centerY);
					
					// Scale starts at 0 so the popup does not first appear at full size before the
					// 120 ms grow animation.
					view.setScaleX(0);
					view.setScaleY(0);
					
					ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(view,
							PropertyValuesHolder.ofFloat("scaleX", 1f),
							PropertyValuesHolder.ofFloat("scaleY", 1f));
					scaleDown.setDuration(120);
					scaleDown.start();
				}
				
				break;
			case 13:
				SaveTask task1 = (SaveTask) target;
				Uri uri = (Uri) payload;
				EditComicActivity activity1 = task1.activity;
				
				// Swaps the saving screen for the saved screen and shows where the file was saved.
				activity1.findViewById(R.id.save_task_saved_screen).setVisibility(View.VISIBLE);
				activity1.findViewById(R.id.save_screen_saving).setVisibility(View.GONE);
				
				((TextView) activity1.findViewById(R.id.save_task_saved_path)).setText(uri.toString());
				((TextView) activity1.findViewById(R.id.save_screen_saving_text)).setText(R.string.edit_comic_save_saved);
				
				break;
			
			case 14:
				SaveTask task2 = (SaveTask) target;
				String messageString = (String) payload;
				EditComicActivity activity2 = task2.activity;
				MessageToast.show(activity2, R.drawable.ic_save_warning,
						activity2.getString(R.string.edit_comic_save_error),
						messageString
				);
				// INVISIBLE hides the button but keeps its layout space.
				activity2.findViewById(R.id.finish_saving).setVisibility(View.INVISIBLE);
				break;
			case 15:
				TaskHolder task3 = (TaskHolder) target;
				String messageString2 = (String) payload;
				// TaskHolder.activity must be an EditComicActivity or the cast throws; kind 16
				// follows the same path.
				EditComicActivity activity3 = (EditComicActivity) task3.activity;
				MessageToast.show(activity3, R.drawable.ic_save_warning,
						activity3.getString(R.string.edit_comic_save_error),
						messageString2
				);
				activity3.findViewById(R.id.finish_saving).setVisibility(View.INVISIBLE);
				break;
			case 16:
				TaskHolder task4 = (TaskHolder) target;
				String messageString3 = (String) payload;
				EditComicActivity activity4 = (EditComicActivity) task4.activity;
				MessageToast.show(activity4, R.drawable.ic_save_warning,
						activity4.getString(R.string.edit_comic_save_error),
						messageString3
				);
				activity4.findViewById(R.id.finish_saving).setVisibility(View.INVISIBLE);
				break;
			case 17:
			
				TransitionHelper h = (TransitionHelper) target;
				String statusText = (String) payload;
				((ViewerActivity) h.target).splashTaskTextSub.setText(statusText);
				break;
			case 18:
				ComicInfoFragment fr = (ComicInfoFragment) target;
				final Spinner sp = (Spinner) payload;
				if (fr.editable && fr.comic != null) {
					sp.setAdapter(new EnumAdapter(fr.getContext(), ReadState.values()));
					int selection;
					// Selection is 3 when the larger of currentPage and maxReadPage equals
					// pageCount, 2 when currentPage lies strictly inside the comic, and 1
					// otherwise. pageCount 20, currentPage 5 and maxReadPage 12 give 2, while
					// currentPage 0 with maxReadPage 20 gives 3.
					if (fr.comic.pageCount == Math.max(fr.comic.currentPage, fr.comic.maxReadPage)) {
						selection = 3;
					} else {
						if (fr.comic.currentPage != fr.comic.pageCount && fr.comic.currentPage != 0) {
							selection = 2;
						} else {
							selection = 1;
						}
					}
					
					// A one-element array gives ComicSpinnerListener a mutable flag that starts as
					// true.
					boolean[] initialSelection = new boolean[] { true };
					
					sp.setOnItemSelectedListener(new ComicSpinnerListener(fr, sp, initialSelection));
					sp.setSelection(selection);
				} else {
					// For a read-only fragment or one with no comic, the spinner is disabled and
					// no adapter is set here.
					sp.setEnabled(false);
				}
				break;
			case 19:
				Button button = (Button) target;
				button.setText((String) payload);
				// The button is re-enabled together with its new label.
				button.setEnabled(true);
				break;
			case 20:
				BackgroundTask task5 = (BackgroundTask) target;
				Calendar calendar = (Calendar) payload;
				((MiniStatusBarView) task5.owner).timeView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.getTime()));
				break;
		}
	}
}
