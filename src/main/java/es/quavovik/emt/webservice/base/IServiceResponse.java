package es.quavovik.emt.webservice.base;

/**
 * Callback for getGetAsync, run on its worker thread; onCallObtained only ever gets a non-null
 * response.
 */
public interface IServiceResponse {

	/**
	 * Método de recuperación de la llamada de forma exitosa.
	 * 
	 * @param response
	 *            Objeto de respuesta.
	 */
	public void onCallObtained(String idRequest, BaseResponse response);

	/**
	 * Método de recuperación de la llamada en caso de error.
	 * 
	 * @param errorMsg
	 *            Mensaje de error.
	 * 
	 * @param idRequest
	 *            Id del request.
	 */
	public void onError(String idRequest, String errorMsg);
}
