/*
 * Fills KnowledgeBaseFragment's eight row fields from its layout. It gives the seven section rows
 * click listeners that call goToDetails with the tapped row. where_to_buy_button is only stored,
 * because the fragment sets that listener itself. unbind nulls all eight fields and leaves the
 * click listeners on the views. Each row must exist in the layout and be a RelativeLayout, or
 * binding fails with a message naming the field.
 */
package pl.jalnenor.claritine.claritineallergy.knowledgebase;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bayer.ch.pylovezpravodajstvi.R;

public class KnowledgeBaseFragment$$ViewBinder<T extends KnowledgeBaseFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so an error for a missing view lists
    // everything that depended on it.
    view = finder.findRequiredView(source, R.id.allergy_info, "field 'allergyInfo' and method 'goToDetails'");
    target.allergyInfo = finder.castView(view, R.id.allergy_info, "field 'allergyInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // castParam turns the clicked View into the RelativeLayout that goToDetails declares, and
        // fails with the method name if the types differ.
        target.goToDetails(finder.castParam(p0, "doClick", 0, "goToDetails", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.allergens, "field 'allergens' and method 'goToDetails'");
    target.allergens = finder.castView(view, R.id.allergens, "field 'allergens'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goToDetails(finder.castParam(p0, "doClick", 0, "goToDetails", 0));
      }
    });
    // Example: tapping first_aid calls goToDetails with that row, which starts HtmlActivity with
    // resourceId R.id.first_aid.
    view = finder.findRequiredView(source, R.id.first_aid, "field 'firstAid' and method 'goToDetails'");
    target.firstAid = finder.castView(view, R.id.first_aid, "field 'firstAid'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goToDetails(finder.castParam(p0, "doClick", 0, "goToDetails", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.decrease_allergy, "field 'decreaseAllergy' and method 'goToDetails'");
    target.decreaseAllergy = finder.castView(view, R.id.decrease_allergy, "field 'decreaseAllergy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goToDetails(finder.castParam(p0, "doClick", 0, "goToDetails", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.curiosity, "field 'curiosity' and method 'goToDetails'");
    target.curiosity = finder.castView(view, R.id.curiosity, "field 'curiosity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goToDetails(finder.castParam(p0, "doClick", 0, "goToDetails", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.faq, "field 'faq' and method 'goToDetails'");
    target.faq = finder.castView(view, R.id.faq, "field 'faq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goToDetails(finder.castParam(p0, "doClick", 0, "goToDetails", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.advices, "field 'advices' and method 'goToDetails'");
    target.advices = finder.castView(view, R.id.advices, "field 'advices'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goToDetails(finder.castParam(p0, "doClick", 0, "goToDetails", 0));
      }
    });
    // No listener is added here, because KnowledgeBaseFragment.onCreateView sets itself as this
    // button's click listener.
    view = finder.findRequiredView(source, R.id.where_to_buy_button, "field 'buyButton'");
    target.buyButton = finder.castView(view, R.id.where_to_buy_button, "field 'buyButton'");
  }

  /**
   * After unbind the fragment must not touch these fields until the next bind.
   */
  @Override public void unbind(T target) {
    target.allergyInfo = null;
    target.allergens = null;
    target.firstAid = null;
    target.decreaseAllergy = null;
    target.curiosity = null;
    target.faq = null;
    target.advices = null;
    target.buyButton = null;
  }
}
