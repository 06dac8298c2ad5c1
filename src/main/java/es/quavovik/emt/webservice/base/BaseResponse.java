package es.quavovik.emt.webservice.base;

/**
 * Base de todas las respuestas de servicio. Success starts false, so a parser must set it.
 */
public class BaseResponse {

	private boolean success = false;

	private String errorMessage;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
