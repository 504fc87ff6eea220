/*
 * Encodes chess turn requests as UTF-8 JSON bytes and decodes such bytes back into this object's
 * fields. move records the two squares on the instance, marks the request as a move and writes the
 * request code with both squares, while undo writes only the request code it is given. unpersist
 * reverses the encoding: it reads the request code and, only for a move, overwrites the squares
 * that are present. The request, moveFrom and moveTo fields are shared by both directions, so the
 * last call of move or unpersist decides their values.
 */
package jwtc.android.chess.view_helper;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class TurnHelper {
	private static final String TAG = "TurnHelper";
	
	private static final String JSON_KEY_REQUEST = "JSON_KEY_REQUEST";
	private static final String JSON_KEY_MOVE_FROM = "JSON_KEY_MOVE_FROM";
	private static final String JSON_KEY_MOVE_TO = "JSON_KEY_MOVE_TO";
	private static final String JSON_KEY_TURN_COUNT = "JSON_KEY_TURN_COUNT";
	
	// List RequestType
	public static final int REQUEST_MOVE = 0;
	public static final int REQUEST_UNDO = 1;
	public static final int REQUEST_UNDO_ACCEPT = 2;
	public static final int REQUEST_UNDO_REJECT = 3;
	
	/**
	 * Holds one of the REQUEST_* codes, set by move or by the last decoded message.
	 */
	private int request;
	
	private String moveFrom;
	private String moveTo;
	
	// Setters
	public void setMoveFrom(String moveFrom) {
		this.moveFrom = moveFrom;
	}
	public void setMoveTo(String moveTo) {
		this.moveTo = moveTo;
	}
	
	// Get Request
	
	public byte[] move(String moveFrom, String moveTo) {
		JSONObject jsonObject = new JSONObject();
		
		// The fields are set before serializing, so this instance also remembers the last move it
		// sent.
		this.moveFrom = moveFrom;
		this.moveTo = moveTo;
		this.request = TurnHelper.REQUEST_MOVE;
		
		// JSONObject.put with a null value removes the key, so a null square is left out of the
		// message and unpersist then keeps its previous value.
		try {
            jsonObject.put(JSON_KEY_REQUEST, request);
            jsonObject.put(JSON_KEY_MOVE_FROM, this.moveFrom);
            jsonObject.put(JSON_KEY_MOVE_TO, this.moveTo);
        } catch (JSONException ex) {
            Log.e(TAG, "There was an issue writing JSON!", ex);
        }
		
		String dataStr = jsonObject.toString();
		Log.d(TAG,"==== move\n"+dataStr);

		// UTF-8 matches the charset unpersist decodes with.
		return dataStr.getBytes(Charset.forName("UTF-8"));
	}
	
	/**
	 * Only the request code is encoded and no field of this instance changes; the code is written
	 * as given, with no range check.
	 */
	public byte[] undo(int requestType) {
		JSONObject jsonObject = new JSONObject();
		try {
            jsonObject.put(JSON_KEY_REQUEST, requestType);
        } catch (JSONException ex) {
            Log.e(TAG, "There was an issue writing JSON!", ex);
        }
		String dataStr = jsonObject.toString();
		Log.d(TAG,"==== undo\n"+dataStr);
		return dataStr.getBytes(Charset.forName("UTF-8"));
	}
	
	public void unpersist(byte[] data) {
		// A null array returns before any field is touched.
		if (data == null) {
			Log.d(TAG, "Empty array---possible bug.");
			return;
		}
		String dataStr = "";
		
		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to run.
			dataStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		
		Log.d(TAG,"====UNPERSIST \n"+dataStr);
		try {
            JSONObject jsonObject = new JSONObject(dataStr);
            // Without a request key nothing changes; a non-move code updates request but keeps the
            // previously stored squares.
            if (jsonObject.has(JSON_KEY_REQUEST)) {
            	request = jsonObject.getInt(JSON_KEY_REQUEST);
            	if (request == TurnHelper.REQUEST_MOVE) {
            		if (jsonObject.has(JSON_KEY_MOVE_FROM))
                    	setMoveFrom(jsonObject.getString(JSON_KEY_MOVE_FROM));
                    if (jsonObject.has(JSON_KEY_MOVE_TO))
                    	setMoveTo(jsonObject.getString(JSON_KEY_MOVE_TO));
            	}
            }
            
        } catch(JSONException e) {
        	// Fields assigned before the parse failure keep their new values.
        	Log.e(TAG, "There was an issue parsing JSON!", e);
        }
		
	}
	
	
	
}
