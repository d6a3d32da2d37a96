/*
 * Recycler row item holding a single text. It inflates _row_recycler_view into a
 * ViewHolderExample, and its text also serves as its string form.
 */
package com.dorrilix.app.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorrilix.app.R;
import com.dorrilix.app.holders.ViewHolderExample;
import com.dorrilix.zs.custom.ZSRecyclerView;

public class DataExample implements ZSRecyclerView.ZSData {
	private String text;

	@Override
	@NonNull
	public ZSRecyclerView.ZSViewHolder getViewHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
		return new ViewHolderExample(inflater.inflate(R.layout._row_recycler_view, parent, false), context);
	}

	/**
	 * ZSRecyclerView's text filter matches this.
	 */
	@Override
	public String toString() {
		// Returns null while setText has never been called.
		return text;
	}

	public String getText() {
		return text;
	}

	/**
	 * Returns this so calls can chain, as in new DataExample().setText("a").
	 */
	public DataExample setText(String text) {
		this.text = text;
		return this;
	}
}
