/*
 * Butter Knife view binder for ChordDetailFragment. The constructor looks up each of the
 * fragment's seven bound views by id in the inflated layout and assigns it to its field, and
 * unbind sets them back to null. Utils.findRequiredViewAsType throws, naming the field, when a
 * view is missing or has the wrong type.
 */
package com.veltara.androidapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChordDetailFragment_ViewBinding implements Unbinder {
  private ChordDetailFragment target;

  public ChordDetailFragment_ViewBinding(ChordDetailFragment target, View source) {
    this.target = target;

    target.chordContent = Utils.findRequiredViewAsType(source, R.id.chord_detail, "field 'chordContent'", TextView.class);
    target.smallerText = Utils.findRequiredViewAsType(source, R.id.btn_smaller_text, "field 'smallerText'", Button.class);
    target.biggerText = Utils.findRequiredViewAsType(source, R.id.btn_bigger_text, "field 'biggerText'", Button.class);
    target.transposeDown = Utils.findRequiredViewAsType(source, R.id.btn_transpose_down, "field 'transposeDown'", Button.class);
    target.transposeUp = Utils.findRequiredViewAsType(source, R.id.btn_transpose_up, "field 'transposeUp'", Button.class);
    target.transposeReset = Utils.findRequiredViewAsType(source, R.id.btn_transpose_reset, "field 'transposeReset'", Button.class);
    target.rChordDiagrams = Utils.findRequiredViewAsType(source, R.id.chord_diagram_list, "field 'rChordDiagrams'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChordDetailFragment target = this.target;
    // unbind may run once per binder; a second call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chordContent = null;
    target.smallerText = null;
    target.biggerText = null;
    target.transposeDown = null;
    target.transposeUp = null;
    target.transposeReset = null;
    target.rChordDiagrams = null;
  }
}
