/*
 * Handles the reply to a metadata HTTP request for a MetadataFragment, in one of two modes fixed
 * at construction. Mode 0 reads a results array, turns each readable object into a SearchResult,
 * sorts the list and posts a type-0 ResultsAdapter through the fragment's main handler. Any other
 * mode reads a single results object and maps it into a ComicEditEntry, filling gaps from the
 * IssueSearchItem passed as request. It then shows that entry in a BasicDataFragment and wires the
 * apply button to it. The error and message callbacks show a toast or pass the error on, and each
 * branch of every callback resets the status with the same call.
 */
package app.metadata;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import widgets.MessageToast;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.util.AbstractDecoder;
import app.comic.editor.ActionClickListener;
import app.comic.editor.BasicDataFragment;
import app.reader.adapter.ResultsPostRunnable;
import app.model.FragmentPair;
import app.net.HttpStatusException;
import model.ComicEditEntry;

public final class SearchResponseHandler extends AbstractDecoder {
   /**
    * The volume item the search was run for. Mode 0 passes it on to the adapter listener and the
    * posted runnable, and the other mode takes the count, year, summary, title and publisher from
    * it.
    */
   public final IssueSearchItem request;
   /**
    * 0 selects list parsing and any other value selects single-issue parsing. The two modes differ
    * only in onBytes.
    */
   public final int mode;
   public final MetadataFragment fragment;

   public SearchResponseHandler(MetadataFragment fragment, String url, IssueSearchItem request, int mode) {
      super(1, url);
      this.mode = mode;
      this.fragment = fragment;
      this.request = request;
   }

   @Override
   public final void deliver(HttpStatusException error) {
      switch(this.mode){
         case 0: {
            MetadataFragment target = this.fragment;
            MetadataFragment.handleError(target, error);
            target.setStatus(R.string.metadata_scrapper_searching, false, false);
            break;
         }
         default: {
            MetadataFragment target = this.fragment;
            MetadataFragment.handleError(target, error);
            target.setStatus(R.string.metadata_scrapper_searching, false, false);
            break;
         }
      }
   }

   @Override
   public final void onMessage(String message) {
      switch(this.mode){
         case 0: {
            MetadataFragment target = this.fragment;
            MessageToast.show(R.drawable.ic_error_outline, R.string.cloud_error_connect_host, target.getContext(), message);
            target.setStatus(R.string.metadata_scrapper_searching, false, false);
            break;
         }
         default: {
            MetadataFragment target = this.fragment;
            MessageToast.show(R.drawable.ic_error_outline, R.string.cloud_error_connect_host, target.getContext(), message);
            target.setStatus(R.string.metadata_scrapper_searching, false, false);
            break;
         }
      }
   }

   @Override
   public final void onConnectError(ConnectException error) {
      // Shows "Unknown error" when the exception carries no message.
      switch(this.mode){
         case 0: {
            MetadataFragment target = this.fragment;
            MessageToast.show(R.drawable.ic_error_outline, R.string.cloud_error_connect_host, target.getContext(), error.getMessage() != null ? error.getMessage() : "Unknown error");
            target.setStatus(R.string.metadata_scrapper_searching, false, false);
            break;
         }
         default: {
            MetadataFragment target = this.fragment;
            MessageToast.show(R.drawable.ic_error_outline, R.string.cloud_error_connect_host, target.getContext(), error.getMessage() != null ? error.getMessage() : "Unknown error");
            target.setStatus(R.string.metadata_scrapper_searching, false, false);
            break;
         }
      }
   }

   @Override
   public final void onBytes(byte[] body) {

      int mode = this.mode;
      switch (mode) {
         case 0: {
            // The body is decoded with the platform default charset. A null from parseJson ends
            // the call after the status reset alone.
            JSONObject response = fragment.parseJson(new String(body));
            if (response != null) {
               // optInt gives 0 when the field is missing or not numeric, so such a reply is
               // reported as having no results.
               if (response.optInt("number_of_page_results") == 0) {
                  fragment.setStatus(R.string.metadata_scrapper_searching, false, false);
                  MessageToast.show(R.drawable.ic_error_outline, R.string.metadata_scrapper_search_results_none, fragment.getContext(), (String) null);
               } else {

                  JSONArray results = response.optJSONArray("results");
                  // The status is reset before the null check, so it happens whether or not a list
                  // is shown.
                  fragment.setStatus(R.string.metadata_scrapper_searching, false, false);
                  if (results == null) {
                     MessageToast.show(R.drawable.ic_error_outline, R.string.metadata_scrapper_search_results_none, fragment.getContext(), (String) null);
                  } else {
                     ArrayList resultList = new ArrayList();
                     int index = 0;

                     while (true) {
                        // The exit test sits inside the loop. Once every entry has been tried, the
                        // collected results are sorted, wrapped in an adapter and posted, and only
                        // then does the loop end.
                        if (index >= results.length()) {
                           Collections.sort(resultList, new SearchResultComparator(0));
                           ResultsAdapter adapter = new ResultsAdapter(fragment.getContext(), resultList, 0);
                           // The listener carries the fragment and the original request, so a
                           // picked result can be tied back to the volume searched.
                           adapter.listener = new FragmentPair(fragment, 4, request);
                           // The adapter is handed over through the fragment's main handler rather
                           // than installed directly from this callback.
                           fragment.mainHandler.post(new ResultsPostRunnable(fragment, request, adapter, 2));
                           break;
                        }

                        // entries that can't be read as objects are skipped
                        try {
                           // An entry that is not a JSONObject, such as a number, a string or JSON
                           // null, throws on the cast and is skipped. Order is restored by the
                           // sort that follows.
                           JSONObject item = (JSONObject) results.get(index);
                           if (item != null) {
                              resultList.add(new SearchResult(item));
                           }
                        } catch (Exception e) {
                        }

                        ++index;
                     }
                  }
               }
            } else {

               fragment.setStatus(R.string.metadata_scrapper_searching, false, false);
            }
            break;
         }

         default: {
            JSONObject response = fragment.parseJson(new String(body));
            if (response != null) {
               if (response.optInt("number_of_page_results") == 0) {
                  fragment.setStatus(R.string.metadata_scrapper_searching, false, false);
                  MessageToast.show(R.drawable.ic_error_outline, R.string.metadata_scrapper_search_results_none, fragment.getContext(), (String) null);
               } else {

                  // optJSONObject returns null when results is absent or is an array, as it is for
                  // list replies, and the no-results toast is shown.
                  JSONObject resultObject = response.optJSONObject("results");
                  if (resultObject == null) {
                     fragment.setStatus(R.string.metadata_scrapper_searching, false, false);
                     MessageToast.show(R.drawable.ic_error_outline, R.string.metadata_scrapper_search_results_none, fragment.getContext(), (String) null);
                  } else {
                     SearchResult result = new SearchResult(resultObject);
                     ComicEditEntry entry = new ComicEditEntry();
                     // The volume title becomes the series name.
                     entry.series = result.volume.title;
                     String date = result.date;
                     int[] dateParts;

                     // reads a yyyy-MM-dd date after any leading whitespace
                     parseDate: {
                        // For "  2021-07-15T00:00:00", two spaces are skipped, so start is 2, and
                        // the parts come out as 2021, 7 and 15. A null date, the text "null" or a
                        // failed check leaves dateParts null.
                        if (date != null && !date.equals("null")) {
                           int length = date.length();

                           int start;
                           for (start = 0; start < length && Character.isWhitespace(date.charAt(start)); ++start) {
                           }

                           // At least ten characters must follow the whitespace, with dashes at
                           // offsets 4 and 7. "2021-7-15" has only nine and is rejected.
                           if (start + 10 <= length && date.charAt(start + 4) == '-' && date.charAt(start + 7) == '-') {
                              int offset = 0;

                              while (true) {
                                 if (offset >= 10) {
                                    dateParts = new int[3];
                                    char[] chars = date.toCharArray();
                                    String yearText = new String(chars, start, 4);
                                    String monthText = new String(chars, start + 5, 2);
                                    start += 8;
                                    String dayText = new String(chars, start, 2);
                                    dateParts[0] = Integer.parseInt(yearText);
                                    dateParts[1] = Integer.parseInt(monthText);
                                    dateParts[2] = Integer.parseInt(dayText);
                                    break parseDate;
                                 }

                                 int position = start + offset;
                                 // Every offset from 0 to 9 except the two dashes must be a digit,
                                 // or the loop breaks and the date is dropped. Only digits are
                                 // checked, not ranges, so "2021-13-40" yields month 13 and day
                                 // 40.
                                 if (offset != 4 && offset != 7 && (position >= length || !Character.isDigit(date.charAt(position)))) {
                                    break;
                                 }

                                 ++offset;
                              }
                           }
                        }

                        // Reached on every path that does not leave through break parseDate, which
                        // includes the inner loop's break.
                        dateParts = null;
                     }

                     // When the date does not parse, the entry keeps its own year, month and day.
                     if (dateParts != null) {
                        entry.year = dateParts[0];
                        entry.month = dateParts[1];
                        entry.day = dateParts[2];
                     }

                     String issueNumber = result.issueNumber;
                     // The issue number is kept as its text, which may be "1.5" or "12a".
                     entry.number = issueNumber;
                     entry.title = result.title;
                     entry.summary = result.summary;
                     // Category names are joined with ", ", and null names are skipped without
                     // adding a separator. For example, "Action", null and "Drama" give "Action,
                     // Drama".
                     StringBuilder builder = new StringBuilder();
                     ArrayList items = result.categories;
                     int itemCount = items.size();

                     for (int i = 0; i < itemCount; ++i) {
                        CategorySummary category = (CategorySummary) items.get(i);
                        String name = category.name;
                        if (name != null) {
                           if (builder.length() > 0) {
                              builder.append(", ");
                           }
                           builder.append(name);
                        }
                     }

                     entry.genre = builder.toString();
                     // Characters and then teams are joined by the same rule, each in a fresh
                     // builder.
                     builder = new StringBuilder();
                     items = result.characters;
                     itemCount = items.size();

                     for (int i = 0; i < itemCount; ++i) {
                        CategorySummary character = (CategorySummary) items.get(i);
                        String name = character.name;
                        if (name != null) {
                           if (builder.length() > 0) {
                              builder.append(", ");
                           }
                           builder.append(name);
                        }
                     }

                     entry.characters = builder.toString();
                     builder = new StringBuilder();
                     items = result.teams;
                     itemCount = items.size();

                     for (int i = 0; i < itemCount; ++i) {
                        CategorySummary team = (CategorySummary) items.get(i);
                        String name = team.name;
                        if (name != null) {
                           if (builder.length() > 0) {
                              builder.append(", ");
                           }
                           builder.append(name);
                        }
                     }

                     entry.teams = builder.toString();
                     StringBuilder writers = new StringBuilder();
                     StringBuilder pencillers = new StringBuilder();
                     StringBuilder inkers = new StringBuilder();
                     StringBuilder colorists = new StringBuilder();
                     StringBuilder letterers = new StringBuilder();
                     StringBuilder coverArtists = new StringBuilder();
                     StringBuilder editors = new StringBuilder();
                     items = result.credits;
                     itemCount = items.size();

                     for (int i = 0; i < itemCount; ++i) {
                        CreditItem credit = (CreditItem) items.get(i);
                        String name = credit.name;
                        if (name != null) {
                           // A credit's role text is split on commas, and the name is added to
                           // every list whose role matches. A role of "writer,cover" puts the name
                           // in both writers and cover artists. Roles must match the case labels
                           // exactly, and unknown roles are ignored. A credit with a null name is
                           // skipped entirely.
                           ArrayList roles = Utils.split(credit.roles, ',');
                           int roleCount = roles.size();

                           for (int j = 0; j < roleCount; ++j) {
                              String role = (String) roles.get(j);
                              switch (role) {
                                 case "editor":
                                    if (editors.length() > 0) {
                                       editors.append(", ");
                                    }
                                    editors.append(name);
                                    break;
                                 case "writer":
                                    if (writers.length() > 0) {
                                       writers.append(", ");
                                    }
                                    writers.append(name);
                                    break;
                                 case "colorist":
                                    if (colorists.length() > 0) {
                                       colorists.append(", ");
                                    }
                                    colorists.append(name);
                                    break;
                                 case "cover":
                                    if (coverArtists.length() > 0) {
                                       coverArtists.append(", ");
                                    }
                                    coverArtists.append(name);
                                    break;
                                 case "inker":
                                    if (inkers.length() > 0) {
                                       inkers.append(", ");
                                    }
                                    inkers.append(name);
                                    break;
                                 case "penciler":
                                    if (pencillers.length() > 0) {
                                       pencillers.append(", ");
                                    }
                                    pencillers.append(name);
                                    break;
                                 case "letterer":
                                    if (letterers.length() > 0) {
                                       letterers.append(", ");
                                    }
                                    letterers.append(name);
                                    break;
                                 default:
                                    break;
                              }
                           }
                        }
                     }

                     entry.writer = writers.toString();
                     entry.penciller = pencillers.toString();
                     entry.inker = inkers.toString();
                     entry.colorist = colorists.toString();
                     entry.letterer = letterers.toString();
                     entry.coverArtist = coverArtists.toString();
                     entry.editor = editors.toString();
                     // The notes record where the data came from, including the issue id.
                     entry.notes = "Created with Kuro Reader+ PRO. " + "\n" + "Using info from the Vine API [Issue ID: " + result.id + "]";
                     entry.web = result.siteUrl;
                     // The request's count is used only when positive, so a zero or negative count
                     // leaves the entry's own count in place.
                     int count = request.count;
                     if (count > 0) {
                        entry.count = count;
                     }

                     // The request's year is tried only while the entry's year is -1. A
                     // non-numeric year is ignored, as is a parsed year of 0 or less.
                     if (entry.year == -1) {
                        String year = request.year;
                        if (year != null) {
                           try {
                              int parsedYear = Integer.parseInt(year);
                              if (parsedYear > 0) {
                                 entry.year = parsedYear;
                              }
                           } catch (NumberFormatException e) {
                           }
                        }
                     }

                     // The summary and title fall back to the request's values only when the
                     // result gave none.
                     if (entry.summary == null) {
                        entry.summary = request.summary;
                     }

                     if (entry.title == null) {
                        String title = request.title;
                        if (title != null) {
                           entry.title = title;
                        }
                     }

                     // The publisher comes only from the request. A request without a publisher
                     // leaves the entry's publisher untouched.
                     PublisherInfo publisher = request.publisher;
                     if (publisher != null) {
                        entry.publisher = publisher.name;
                     }

                     BasicDataFragment dataFragment = new BasicDataFragment();
                     // Stored on the fragment before the transaction, so the fragment refers to
                     // the new child even before it is attached.
                     fragment.applyFragment = dataFragment;
                     dataFragment.metadata = entry;
                     // The entry is shown with enabled set to false.
                     dataFragment.enabled = false;
                     FragmentManager manager = fragment.getChildFragmentManager();
                     FragmentTransaction transaction = manager.beginTransaction();
                     transaction.add(R.id.apply_fragment_container, fragment.applyFragment, null);
                     // commit() schedules the transaction instead of running it at once, so the
                     // child is attached on a later pass of the main thread.
                     transaction.commit();
                     // The apply button is rebound to this entry, replacing any earlier listener.
                     fragment.rootView.findViewById(R.id.apply_btn).setOnClickListener(new ActionClickListener(fragment, 4, entry));
                     fragment.setStatus(R.string.metadata_scrapper_searching, false, false);
                     // The follow-up task is posted to the root view, so it runs later on the UI
                     // thread rather than inside this callback.
                     fragment.rootView.post(new FragmentTaskRunnable(14, fragment));
                  }
               }
            } else {

               fragment.setStatus(R.string.metadata_scrapper_searching, false, false);
            }
            break;
         }

      }
   }
}
