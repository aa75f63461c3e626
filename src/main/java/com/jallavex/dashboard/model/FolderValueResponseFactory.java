/*
 * Serves folder requests by resolving a named folder definition to a directory on disk and reading
 * the execution context's access level for that folder. It builds a FolderValue describing the
 * folder, then lists, renames, deletes, uploads into or downloads from it according to the
 * request's action. Access level 1 grants read only and level 2 grants full rights, and each write
 * action checks again for level 2. Every exception raised in the body, including security and
 * argument errors, goes through the inherited getException before it is thrown.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.FolderDao;
import com.jallavex.dashboard.dao.FolderValueDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.helper.FileHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.FolderValueRequest;
import com.jallavex.dashboard.value.FolderValueResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.BeanFile;
import com.jallavex.dashboard.value.data.FolderValue;
import com.jallavex.dashboard.value.data.SecurityAdapter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.File;
import java.io.IOException;

/**
 * Handle FolderValueRequest
 */
class FolderValueResponseFactory extends ResponseFactory {

	/** Directory error message */
	public final static String DIRECTORY_ERROR = "error.directory";

	/** (non-Javadoc)
	 * @see com.jallavex.dashboard.model.ResponseFactory#create(com.jallavex.dashboard.value.Request, com.jallavex.dashboard.value.util.ExpressionEvaluationData, com.jallavex.dashboard.dao.DaoFactory)
	 */
	@Override
	public Response create(Request request, ExpressionEvaluationData data, DaoFactory daoFactory) throws DashboardException {
		FolderValueRequest value = (FolderValueRequest)request;
		try {
			FolderValueRequest.Action action = value.getAction();

			// Default is filling content
			if (action == null) {
				// A missing action means listing, so a request that only names a folder gets its
				// contents.
				action = FolderValueRequest.Action.FILL_CONTENT;
			}

			// Retrieve folder definition by its name
			FolderDao folderDao = daoFactory.getFolderDao();
			BeanFile beanFile = (BeanFile)folderDao.getDefinition(value.getFolderName());
			FileHelper fileHelper = FileHelper.getInstance(beanFile);
			// The path is resolved with the evaluation data, and anything that is not a directory
			// is rejected with a localized notADirectory error naming the file.
			File f = fileHelper.getFile(data);
			if (!f.isDirectory()) {
				throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("notADirectory", new String[] {f.getName()}, null);
			}

			// Check the access rights
			WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
			// The level is looked up for the current execution context against the folder's
			// definition name under the FILE session type. It drives both the adapter flags and
			// the per-action checks below.
			WorkspaceDao.SessionAccessLevel folderAccessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(),
					SessionType.FILE,
					beanFile.getName());

			FolderValueDao folderValueDao = daoFactory.getFolderValueDao();
			FolderValue folderValue = new FolderValue();
			folderValue.setObjectID(beanFile.getObjectID());
			folderValue.setName(beanFile.getName());
			folderValue.setDescriptionKey(beanFile.getDescriptionKey());
			folderValue.getDescriptionMap().putAll(beanFile.getDescriptionMap());
			// The description uses the request locale and falls back to the folder name when that
			// locale has no entry or an empty one.
			folderValue.setDescription(beanFile.getDescriptionMap().get(data.getLocale()));
			if (folderValue.getDescription() == null || folderValue.getDescription().isEmpty()) {
				folderValue.setDescription(beanFile.getName());
			}
			try {
				// The canonical path resolves relative segments and links, which gives the DAO a
				// single absolute root. An IOException here is wrapped in a DashboardException.
				folderValue.setPhysicalRootFolder(f.getCanonicalPath());
			}
			catch (IOException e) {
				throw new DashboardException(e);
			}
			FolderValueResponse response = new FolderValueResponse();
			SecurityAdapter sa = new SecurityAdapter(folderValue);
			// Level 1 yields read-only flags and level 2 yields read, update and delete. Level 0
			// or any other value ends the request with a SecurityException before any action runs.
			switch(folderAccessLevel.getAccessLevel()) {
			case 1 :
				sa.setRead(true);
				sa.setUpdate(false);
				sa.setDelete(false);
				break;
			case 2 :
				sa.setRead(true);
				sa.setUpdate(true);
				sa.setDelete(true);
				break;
			default :
				throw new SecurityException();
			}
			switch (action) {
			case FILL_CONTENT : {
				// Return the content of the folder
				if (value.getFolderName() == null) {
					throw new IllegalArgumentException("Missing folderName or path on FolderValueRequest");
				}
				// The access level is passed on to the DAO read together with the requested path.
				response.setFolderContent(folderValueDao.read(folderValue, value.getPath(), folderAccessLevel.getAccessLevel()));
				break;
			}
			case RENAME : {
				// Rename the file or the directory
				if (folderAccessLevel.getAccessLevel() != 2) {
					throw new SecurityException();
				}
				if (value.getPath() == null || value.getNewName() == null) {
					throw new IllegalArgumentException("Missing path or newName on FolderValueRequest");
				}
				folderValueDao.rename(folderValue, value.getPath(), value.getNewName());
				break;
			}
			case DELETE : {
				// Delete the file or the directory
				if (folderAccessLevel.getAccessLevel() != 2) {
					throw new SecurityException();
				}
				if (value.getPath() == null) {
					throw new IllegalArgumentException("Missing path on FolderValueRequest");
				}
				folderValueDao.delete(folderValue, value.getPath());
				break;
			}
			case UPLOAD : {
				// Upload a file
				if (folderAccessLevel.getAccessLevel() != 2) {
					throw new SecurityException();
				}
				if (value.getFile() == null || value.getPath() == null) {
					throw new IllegalArgumentException("Missing file or path on FolderValueRequest");
				}
				// The false flag is the only difference from FORCE_UPLOAD below, which passes
				// true.
				folderValueDao.writeBytes(folderValue, value.getPath(), value.getFile(), false);
				break;
			}
			case FORCE_UPLOAD : {
				// Upload a file with the force flag set
				if (folderAccessLevel.getAccessLevel() != 2) {
					throw new SecurityException();
				}
				if (value.getFile() == null || value.getPath() == null) {
					throw new IllegalArgumentException("Missing file or path on FolderValueRequest");
				}
				folderValueDao.writeBytes(folderValue, value.getPath(), value.getFile(), true);
				break;
			}
			case DOWNLOAD : {
				// Download a file
				String[] path = value.getPath();
				byte[] bytes = folderValueDao.readBytes(folderValue, path);
				response.setBytes(bytes);
				// The file name is the last path element; an empty path leaves it unset but still
				// returns the bytes.
				if (path.length > 0) {
					response.setFileName(path[path.length - 1]);
				}
				break;
			}
			default :
				throw new DashboardException();
			}
			// The adapter is attached only after the action has succeeded.
			response.setAdapter(sa);

			return response;
		}
		catch (Exception e) {
			throw getException(e);
		}
	}
}
