// Stand-in for the rating dialog library (not served): see FiveStarsDialog.
package angtrim.com.fivestarslibrary;

public interface ReviewListener {
    void onReview(int stars);
}
