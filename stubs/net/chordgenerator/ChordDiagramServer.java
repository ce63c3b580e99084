// Stand-in for the chord-diagram image server at http://chordgenerator.net/, an outside renderer
// that this machine can't reach: a Picasso RequestHandler that answers each of its image requests
// with a plain placeholder, one solid shape drawn in memory. It draws no fingerings and fetches
// nothing.
package net.chordgenerator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

public class ChordDiagramServer extends RequestHandler {

    @Override
    public boolean canHandleRequest(Request data) {
        return "chordgenerator.net".equals(data.uri.getHost());
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        // Ignores the chord asked for and the network policy; every answer is this same image.
        Bitmap bitmap = Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);
        new Canvas(bitmap).drawRect(10, 10, 90, 110, paint);
        return new Result(bitmap, Picasso.LoadedFrom.NETWORK);
    }
}
