/*
 * Runs a background loop that reads serialized MPackage objects from the server stream and
 * dispatches each one by its PackType to action objects or static fields of activity classes. For
 * votes, drawing and slide previews, the payload is stored in the static field first and the
 * matching handler method is called after, so the handler sees the new data. The loop ends on
 * interrupt or on any IOException. Other read errors are printed and reading goes on.
 */
package thread;

import action.HandlerAciton;
import action.NoteAciton;
import action.PermitAciton;
import action.UpdateList;
import action.VoteAction;

import activity.DrawActivity;
import activity.PPTActivity;
import activity.VoteActivity;

import info.MyInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.net.Socket;
import java.util.ArrayList;

import mPackage.MPackage;
import mPackage.PackType;

public class CReadThread extends Thread {

	private Socket socket = null;
	private ObjectInputStream objectInputStream = null;
	private ObjectOutputStream objectOutputStream = null;
	/**
	 * Stays null unless the user type is teacher, so updateList packets are only handled on
	 * teacher clients.
	 */
	private UpdateList updateList = null;

	public CReadThread(Socket socket, ObjectInputStream objectInputStream,
			ObjectOutputStream objectOutputStream) {
		this.socket = socket;
		this.objectInputStream = objectInputStream;
		this.objectOutputStream = objectOutputStream;
	}

	@Override
	public void run() {
		// myType must already be set here, since equals is called on it.
		if (MyInfo.myType.equals("teacher")) {
			updateList = new UpdateList();
		}

		PermitAciton permitAciton = new PermitAciton();
		HandlerAciton handlerAciton = new HandlerAciton();

		// The interrupt flag is only checked between reads; a blocked readObject returns only when
		// data arrives or the stream fails.
		while (!isInterrupted()) {
			try {
				MPackage packageRead;

				// Blocks until the next object arrives; every object is cast to MPackage.
				packageRead = (MPackage) objectInputStream.readObject();

				PackType packType = packageRead.getPackType();

				if (packType == PackType.updateList) {
					updateList.updateList((ArrayList) packageRead
							.getMessage());
				} else if (packType == PackType.PermitSuccess) {
					permitAciton.permitSuccess();
				} else if (packType == PackType.PermitFail) {
					permitAciton.permitFail();
				} else if (packType == PackType.voteStart) {
					handlerAciton.voteStart();
				} else if (packType == PackType.stopServer) {
					handlerAciton.stopServer();
				} else if (packType == PackType.voteResult) {
					// The result text is kept both as the latest value and, with a newline added,
					// in the history list before the handler runs.
					String sresult = (String) packageRead.getMessage();
					VoteActivity.result = sresult;
					VoteActivity.resultList.add(sresult + "\n");
					handlerAciton.voteResult();
				} else if (packType == PackType.voteFail) {
					VoteAction voteAction = new VoteAction();
					voteAction.voteFail();
				} else if (packType == PackType.voteCount) {
					VoteActivity.voteCount = (String) packageRead.getMessage();
					handlerAciton.voteCount();
				} else if (packType == PackType.drawScreen) {
					DrawActivity.data = packageRead.getMessage();
					handlerAciton.drawScreen();
				} else if (packType == PackType.PermitInterrupted) {
					permitAciton.permitInterrupted();
				} else if (packType == PackType.noteReceive) {
					// Each received note gets its own new NoteAciton, which is started right away.
					Object data = packageRead.getMessage();
					NoteAciton noteAciton = new NoteAciton(data);
					noteAciton.start();
				} else if (packType == PackType.PermitRecover) {
					permitAciton.permitRecover();
				} else if (packType == PackType.pptImageReceive) {
					PPTActivity.pptPreview = packageRead.getMessage();
					handlerAciton.pptImage();
				} else if (packType == PackType.drawLastReceive) {
					DrawActivity.lastUserPoints = (ArrayList) packageRead
							.getMessage();
					handlerAciton.drawLast();
				}

			} catch (OptionalDataException e) {
				// A primitive data block in the stream is reported and the loop reads again.
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// Any IOException, end of stream included, is taken to mean the connection is
				// gone, so the loop exits and the thread ends.
				e.printStackTrace();
				break; // 连接已断开
			}
		}
	}
}
