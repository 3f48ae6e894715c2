/*
 * Finds the attached child of a RecyclerView that covers the list's midpoint, along x or along y,
 * by comparing screen coordinates. The two predicates test one child's on-screen span against the
 * RecyclerView's on-screen center. The four finders walk getChildAt(0) to getChildAt(childCount -
 * 1) and return the first child that passes, either as the View or as its adapter position.
 * Nothing is cached, so each call reflects the layout at that moment.
 */
package com.tallelio.ns.helpers;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CenterViewUtils
{
    /**
     * Returns null when there are no attached children or when none of them spans the center.
     */
    public static View findHorizontallyCenteredChild(RecyclerView recyclerView)
    {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0)
        {
            // Children are checked in child-index order, so when two adjacent children meet
            // exactly at the center, the earlier one wins.
            for (int i = 0; i < childCount; i++)
            {
                View view = recyclerView.getChildAt(i);
                if (isHorizontallyCentered(recyclerView,view))
                {
                    return view;
                }
            }
        }
        return null;
    }

    // returns childCount when no child is centered
    public static int getHorizontalCenterPosition(RecyclerView recyclerView)
    {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0)
        {
            for (int i = 0; i < childCount; i++)
            {
                View view = recyclerView.getChildAt(i);
                if (isHorizontallyCentered(recyclerView,view))
                {
                    // The returned value is recyclerView.getChildAdapterPosition(view) for the matching child, not the
                    // loop index i.
                    return recyclerView.getChildAdapterPosition(view);
                }
            }
        }
        return childCount;
    }

    // returns childCount when no child is centered
    public static int getVerticalCenterPosition(RecyclerView recyclerView)
    {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0)
        {
            for (int i = 0; i < childCount; i++)
            {
                View view = recyclerView.getChildAt(i);
                if (isVerticallyCentered(recyclerView,view))
                {
                    return recyclerView.getChildAdapterPosition(view);
                }
            }
        }
        return childCount;
    }

    public static boolean isHorizontallyCentered(RecyclerView recyclerView, View view)
    {
        boolean z = false;
        int childCount = recyclerView.getChildCount();
        int[] rcvRect = new int[2];
        int[] childrenRect = new int[2];
        recyclerView.getLocationOnScreen(rcvRect);
        // Screen x of the RecyclerView's midpoint; width / 2 rounds down, so a left edge at 0 and
        // a width of 1081 give 540.
        int rcvCenterX = rcvRect[0] + (recyclerView.getWidth() / 2);
        // With no attached children the answer is false, whatever view is passed.
        if (childCount <= 0)
        {
            return false;
        }
        view.getLocationOnScreen(childrenRect);
        // Both bounds are inclusive: with the center at 540, a child at x 400 with width 140
        // (ending at 540) passes, and so does one starting at 540.
        if (childrenRect[0] <= rcvCenterX && childrenRect[0] + view.getWidth() >= rcvCenterX)
        {
            z = true;
        }
        return z;
    }

    public static boolean isVerticallyCentered(RecyclerView recyclerView, View view)
    {
        boolean z = false;
        int childCount = recyclerView.getChildCount();
        int[] rcvRect = new int[2];
        int[] childrenRect = new int[2];
        recyclerView.getLocationOnScreen(rcvRect);
        // Same calculation on the y axis: the top of the RecyclerView on screen plus half its
        // height.
        int rcvCenterY = rcvRect[1] + (recyclerView.getHeight() / 2);
        if (childCount <= 0)
        {
            return false;
        }
        view.getLocationOnScreen(childrenRect);
        if (childrenRect[1] <= rcvCenterY && childrenRect[1] + view.getHeight() >= rcvCenterY)
        {
            z = true;
        }
        return z;
    }

    /**
     * Vertical counterpart of findHorizontallyCenteredChild: it tests with isVerticallyCentered
     * and returns null when nothing matches.
     */
    public static View findVerticallyCenteredChild(RecyclerView recyclerView)
    {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0)
        {
            for (int i = 0; i < childCount; i++)
            {
                View view = recyclerView.getChildAt(i);
                if (isVerticallyCentered(recyclerView,view))
                {
                    return view;
                }
            }
        }
        return null;
    }
}
