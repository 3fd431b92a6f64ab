/*
 * Maps layout resource ids and view tags to the binding class for each of 21 layouts, and maps
 * binding variable ids to their names. A layout id first goes through INTERNAL_LAYOUT_ID_LOOKUP to
 * a local number from 1 to 21. That number picks a switch case in getDataBinder, which checks the
 * root view's tag and builds the matching binding. getLayoutId works the other way, from a tag
 * string back to the layout id, and convertBrIdToString turns ids 0 and 1 into the names held in
 * BR. The constants, both lookup tables and the switch share one set of 21 layouts, so adding or
 * removing a layout means changing each of them in step.
 */
package com.albevex.artworkout;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.albevex.artworkout.databinding.ActivityAboutUsBindingImpl;
import com.albevex.artworkout.databinding.ActivityContactBindingImpl;
import com.albevex.artworkout.databinding.ActivityDrawBindingImpl;
import com.albevex.artworkout.databinding.ActivityInfoDetailBindingImpl;
import com.albevex.artworkout.databinding.ActivityMainBindingImpl;
import com.albevex.artworkout.databinding.ActivityMyPermissBindingImpl;
import com.albevex.artworkout.databinding.ActivityPaintingBindingImpl;
import com.albevex.artworkout.databinding.ActivityPicDetailBindingImpl;
import com.albevex.artworkout.databinding.ActivityScoreBindingImpl;
import com.albevex.artworkout.databinding.ActivitySplashBindingImpl;
import com.albevex.artworkout.databinding.ActivityUpgradeBindingImpl;
import com.albevex.artworkout.databinding.ActivityWebviewBindingImpl;
import com.albevex.artworkout.databinding.FragmentClassBindingImpl;
import com.albevex.artworkout.databinding.FragmentHomepageBindingImpl;
import com.albevex.artworkout.databinding.FragmentItemHomeBindingImpl;
import com.albevex.artworkout.databinding.FragmentMineBindingImpl;
import com.albevex.artworkout.databinding.FragmentPaintingBindingImpl;
import com.albevex.artworkout.databinding.FragmentPicBindingImpl;
import com.albevex.artworkout.databinding.FragmentWorkBindingImpl;
import com.albevex.artworkout.databinding.ItemHomeFragmentBindingImpl;
import com.albevex.artworkout.databinding.LayoutEngineToolbarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps no instance state; every table is static, so any instance gives the same answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is free
   * to mean that a layout is not one of these.
   */
  private static final int LAYOUT_ACTIVITYABOUTUS = 1;

  private static final int LAYOUT_ACTIVITYCONTACT = 2;

  private static final int LAYOUT_ACTIVITYDRAW = 3;

  private static final int LAYOUT_ACTIVITYINFODETAIL = 4;

  private static final int LAYOUT_ACTIVITYMAIN = 5;

  private static final int LAYOUT_ACTIVITYMYPERMISS = 6;

  private static final int LAYOUT_ACTIVITYPAINTING = 7;

  private static final int LAYOUT_ACTIVITYPICDETAIL = 8;

  private static final int LAYOUT_ACTIVITYSCORE = 9;

  private static final int LAYOUT_ACTIVITYSPLASH = 10;

  private static final int LAYOUT_ACTIVITYUPGRADE = 11;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 12;

  private static final int LAYOUT_FRAGMENTCLASS = 13;

  private static final int LAYOUT_FRAGMENTHOMEPAGE = 14;

  private static final int LAYOUT_FRAGMENTITEMHOME = 15;

  private static final int LAYOUT_FRAGMENTMINE = 16;

  private static final int LAYOUT_FRAGMENTPAINTING = 17;

  private static final int LAYOUT_FRAGMENTPIC = 18;

  private static final int LAYOUT_FRAGMENTWORK = 19;

  private static final int LAYOUT_ITEMHOMEFRAGMENT = 20;

  private static final int LAYOUT_LAYOUTENGINETOOLBAR = 21;

  /**
   * Sized for its 21 entries and filled once, in the static block below, when the class is
   * initialized.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(21);

  static {
    // Each put ties an R.layout id to its local number; the value here and the case label in
    // getDataBinder must use the same constant, or the layout would reach the wrong binding or
    // none at all.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about_us, LAYOUT_ACTIVITYABOUTUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact, LAYOUT_ACTIVITYCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_draw, LAYOUT_ACTIVITYDRAW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_info_detail, LAYOUT_ACTIVITYINFODETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_permiss, LAYOUT_ACTIVITYMYPERMISS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_painting, LAYOUT_ACTIVITYPAINTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pic_detail, LAYOUT_ACTIVITYPICDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_score, LAYOUT_ACTIVITYSCORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_upgrade, LAYOUT_ACTIVITYUPGRADE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_webview, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_class, LAYOUT_FRAGMENTCLASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_homepage, LAYOUT_FRAGMENTHOMEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_item_home, LAYOUT_FRAGMENTITEMHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_painting, LAYOUT_FRAGMENTPAINTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pic, LAYOUT_FRAGMENTPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_work, LAYOUT_FRAGMENTWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_fragment, LAYOUT_ITEMHOMEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_engine_toolbar, LAYOUT_LAYOUTENGINETOOLBAR);
  }

  /**
   * Builds the binding for a layout with a single root view. It returns null when layoutId is not
   * in the table. It throws when the layout is known but the view's tag is missing or does not
   * match.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that was never put in the static block reads back as 0 and fails the test below.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so views of other layouts may carry no tag without
      // causing an error here.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example: layoutId R.layout.activity_draw reads back as 3 and reaches LAYOUT_ACTIVITYDRAW.
      // A tag of "layout/activity_draw_0" then yields ActivityDrawBindingImpl. Any other tag, such
      // as another layout's string, raises IllegalArgumentException that names the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUTUS: {
          // With the literal on the left, a tag that is not a String simply fails equals instead
          // of raising a cast error, and the whole string, including the _0 suffix, must match
          // exactly.
          if ("layout/activity_about_us_0".equals(tag)) {
            return new ActivityAboutUsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_about_us is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONTACT: {
          if ("layout/activity_contact_0".equals(tag)) {
            return new ActivityContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDRAW: {
          if ("layout/activity_draw_0".equals(tag)) {
            return new ActivityDrawBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_draw is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINFODETAIL: {
          if ("layout/activity_info_detail_0".equals(tag)) {
            return new ActivityInfoDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_info_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYPERMISS: {
          if ("layout/activity_my_permiss_0".equals(tag)) {
            return new ActivityMyPermissBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_permiss is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAINTING: {
          if ("layout/activity_painting_0".equals(tag)) {
            return new ActivityPaintingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_painting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPICDETAIL: {
          if ("layout/activity_pic_detail_0".equals(tag)) {
            return new ActivityPicDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pic_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCORE: {
          if ("layout/activity_score_0".equals(tag)) {
            return new ActivityScoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_score is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPGRADE: {
          if ("layout/activity_upgrade_0".equals(tag)) {
            return new ActivityUpgradeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_upgrade is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_webview_0".equals(tag)) {
            return new ActivityWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCLASS: {
          if ("layout/fragment_class_0".equals(tag)) {
            return new FragmentClassBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_class is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEPAGE: {
          if ("layout/fragment_homepage_0".equals(tag)) {
            return new FragmentHomepageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_homepage is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTITEMHOME: {
          if ("layout/fragment_item_home_0".equals(tag)) {
            return new FragmentItemHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINE: {
          if ("layout/fragment_mine_0".equals(tag)) {
            return new FragmentMineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAINTING: {
          if ("layout/fragment_painting_0".equals(tag)) {
            return new FragmentPaintingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_painting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPIC: {
          if ("layout/fragment_pic_0".equals(tag)) {
            return new FragmentPicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pic is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWORK: {
          if ("layout/fragment_work_0".equals(tag)) {
            return new FragmentWorkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_work is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEFRAGMENT: {
          if ("layout/item_home_fragment_0".equals(tag)) {
            return new ItemHomeFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTENGINETOOLBAR: {
          if ("layout/layout_engine_toolbar_0".equals(tag)) {
            return new LayoutEngineToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_engine_toolbar is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for unknown layout ids: the cases cover every local number from 1 to 21, and
    // each case either returns or throws.
    return null;
  }

  /**
   * Overload for a layout given as an array of root views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup or tag read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. A known layout whose first view has no tag throws;
      // in every other case this method returns null, because no layout here has a case for
      // several root views.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Inverse of the tag check: "layout/fragment_pic_0" gives R.layout.fragment_pic. A null or
   * unknown tag gives 0, the same not-found value that INTERNAL_LAYOUT_ID_LOOKUP uses.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup here is what builds its map, because a nested class
    // runs its static block when it is first used.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check is needed because unboxing a missing Integer would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name of a binding variable id: 0 gives "_all" and 1 gives "m", matching BR. Any
   * other id gives null, which is what SparseArray.get returns for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the other mappers to consult alongside this one: the base adapters mapper from the data
   * binding library and the one in com.drake.brv. A new list holding new instances is built on
   * every call, and the capacity of 2 matches the two entries.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.drake.brv.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeping the names in a nested class means their array is built only when convertBrIdToString
   * first runs, not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "m");
    }
  }

  /**
   * Keys are the tag strings checked in getDataBinder and values are R.layout ids, so each entry
   * must mirror one switch case and one put in the outer static block. A mismatch would make
   * getLayoutId and getDataBinder disagree about a layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(21);

    static {
      // Example: getLayoutId("layout/activity_about_us_0") returns R.layout.activity_about_us,
      // which INTERNAL_LAYOUT_ID_LOOKUP then maps to local number 1.
      sKeys.put("layout/activity_about_us_0", com.albevex.artworkout.R.layout.activity_about_us);
      sKeys.put("layout/activity_contact_0", com.albevex.artworkout.R.layout.activity_contact);
      sKeys.put("layout/activity_draw_0", com.albevex.artworkout.R.layout.activity_draw);
      sKeys.put("layout/activity_info_detail_0", com.albevex.artworkout.R.layout.activity_info_detail);
      sKeys.put("layout/activity_main_0", com.albevex.artworkout.R.layout.activity_main);
      sKeys.put("layout/activity_my_permiss_0", com.albevex.artworkout.R.layout.activity_my_permiss);
      sKeys.put("layout/activity_painting_0", com.albevex.artworkout.R.layout.activity_painting);
      sKeys.put("layout/activity_pic_detail_0", com.albevex.artworkout.R.layout.activity_pic_detail);
      sKeys.put("layout/activity_score_0", com.albevex.artworkout.R.layout.activity_score);
      sKeys.put("layout/activity_splash_0", com.albevex.artworkout.R.layout.activity_splash);
      sKeys.put("layout/activity_upgrade_0", com.albevex.artworkout.R.layout.activity_upgrade);
      sKeys.put("layout/activity_webview_0", com.albevex.artworkout.R.layout.activity_webview);
      sKeys.put("layout/fragment_class_0", com.albevex.artworkout.R.layout.fragment_class);
      sKeys.put("layout/fragment_homepage_0", com.albevex.artworkout.R.layout.fragment_homepage);
      sKeys.put("layout/fragment_item_home_0", com.albevex.artworkout.R.layout.fragment_item_home);
      sKeys.put("layout/fragment_mine_0", com.albevex.artworkout.R.layout.fragment_mine);
      sKeys.put("layout/fragment_painting_0", com.albevex.artworkout.R.layout.fragment_painting);
      sKeys.put("layout/fragment_pic_0", com.albevex.artworkout.R.layout.fragment_pic);
      sKeys.put("layout/fragment_work_0", com.albevex.artworkout.R.layout.fragment_work);
      sKeys.put("layout/item_home_fragment_0", com.albevex.artworkout.R.layout.item_home_fragment);
      sKeys.put("layout/layout_engine_toolbar_0", com.albevex.artworkout.R.layout.layout_engine_toolbar);
    }
  }
}
